package com.galnodex.android.quake.news;

import java.util.HashMap;

public final class HtmlEntities {
  /**
   * Keys are whole entities including '&' and ';', matched case-sensitively.
   */
  private static HashMap entities = new HashMap();

  // Replaces known entities; unknown ones are skipped and scanning goes on after their '&'
  public static final String decode(String text)
  {
    int start = 0;
    boolean keepScanning;
    do
    {
      keepScanning = false;
      // Each pass moves start past the '&' it looked at, and past its replacement, so the loop
      // ends and a replacement is never decoded again.
      int ampIndex = text.indexOf("&", start);
      if (ampIndex >= 0)
      {
        // An '&' with no later ';' ends the whole scan. Otherwise the candidate runs up to the
        // next ';', so "&a b;" is one unknown entity.
        int semicolonIndex = text.indexOf(";", ampIndex);
        if (semicolonIndex > ampIndex)
        {
          String entity = text.substring(ampIndex, semicolonIndex + 1);
          String replacement = (String)entities.get(entity);
          if (replacement != null)
          {
            text = new StringBuilder(String.valueOf(text.substring(0, ampIndex))).append(replacement).append(text.substring(semicolonIndex + 1)).toString();
            start = ampIndex + replacement.length();
          }
          else
          {
            start = ampIndex + 1;
          }
          keepScanning = true;
        }
      }
    }
    while (keepScanning);
    return text;
  }

  static
  {
    entities.put("&lt;", "<");
    entities.put("&gt;", ">");
    entities.put("&amp;", "&");
    entities.put("&#38;", "&");
    entities.put("&apos;", "'");
    entities.put("&#39;", "'");
    entities.put("&quot;", "\"");
    entities.put("&#34;", "\"");
    entities.put("&nbsp;", " ");
    entities.put("&copy;", "©");
    entities.put("&reg;", "®");
    entities.put("&euro;", "€");
    entities.put("&raquo;", "»");
    entities.put("&middot;", "·");
  }
}
