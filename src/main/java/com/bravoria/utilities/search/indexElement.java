/*
 * Holds one page queued for indexing: its artifact id, template, raw page text, the text fragments
 * parsed from it, and the current and stale word sets that the indexer fills in. url() renders the
 * element as an HTML anchor that calls getPage with the encoded template and artifact id, and the
 * indexer uses that anchor string as the page's key in the search tables. Each argument passes
 * through encode first and then through escapeQuotesAndMarkup. The second pass leaves backslashes
 * alone, so the \x escapes that encode inserts survive unchanged.
 */
package com.bravoria.utilities.search;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class indexElement {

  /**
   * Filled by the parser callback from the page's first text fragments; while it is empty,
   * displayName() falls back to template.
   */
  public String displayName = "";
  public String artifactid;
  public String webpage;
  public String template;

  /**
   * Words kept for this page after tokenizing and exclusion; oldWordList receives words the page
   * had at its previous indexing but no longer has.
   */
  public SortedSet validWordList;
  public SortedSet oldWordList;

  /**
   * Raw text fragments from the parser, later replaced by massageList with the tokenized word
   * list.
   */
  public List textComponents;

  // only used within indexer
  public int visibleRangeStart;
  /**
   * Together with visibleRangeStart, this marks the '>' that closes the body tag and the start of
   * the closing body tag; only the text between them is parsed.
   */
  public int visibleRangeEnd;

  indexElement(String artifactid, String template, String webpage) {
    this.artifactid = artifactid;
    this.template = template;
    this.webpage = webpage;
    this.validWordList = Collections.synchronizedSortedSet(new TreeSet());
    this.oldWordList = Collections.synchronizedSortedSet(new TreeSet());
    this.textComponents = Collections.synchronizedList(new LinkedList());
  }

  /**
   * Example: template T and artifactid A with an empty displayName give <a
   * href="javascript:getPage('T','A','0')">T</a>. The arguments are escaped for a single-quoted
   * JavaScript string inside a double-quoted attribute, and the link text is escaped for HTML.
   */
  public String url() {
    return (new StringBuffer())
      .append("<a href=\"javascript:getPage('")
      .append(
        escapeQuotesAndMarkup(
          encode(
            template)))
      .append("','")
      .append(
        escapeQuotesAndMarkup(
          encode(
            artifactid)))
      .append("','0')\">")
      .append(
        htmlText(
          displayName()))
      .append("</a>")
      .toString();
  }

  // Escapes quotes, angle brackets and ampersands as JavaScript hex escapes.
  private static String escapeQuotesAndMarkup(String st) {
    StringBuffer out = new StringBuffer(st.length());
    for (int i = 0; i < st.length(); i++) {
      char c = st.charAt(i);
      switch (c) {
        case '\'': out.append("\\x27"); break;
        case '"': out.append("\\x22"); break;
        case '<': out.append("\\x3C"); break;
        case '>': out.append("\\x3E"); break;
        case '&': out.append("\\x26"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  // Encodes text for display inside HTML markup.
  private static String htmlText(String st) {
    StringBuffer out = new StringBuffer(st.length());
    for (int i = 0; i < st.length(); i++) {
      char c = st.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  private String displayName() {
    // An empty displayName, as for a page whose body had no text, shows the template name instead.
    return displayName.length() > 0 ? displayName : template;
  }

  // Escapes backslashes, whitespace and colons as JavaScript hex escapes.
  private String encode(String st) {
    // Backslashes are replaced first, because the later passes insert \x20 and \x3A, whose own
    // backslashes must not be escaped again. Example: the input C:\a b becomes C:\x5Ca b, then
    // C:\x5Ca\x20b, then C\x3A\x5Ca\x20b.
    StringTokenizer stTokens = new StringTokenizer(st, "\\");
    StringBuffer tempBuffer = new StringBuffer("");
    StringBuffer newBuf = new StringBuffer("");
    StringBuffer preTransform = new StringBuffer("");

    for (int tokens = stTokens.countTokens(), i = 0; i < tokens; i++) {
      // A separator is appended after every token except the last, so an escape stands only
      // between two tokens.
      if (i < tokens - 1) {
        tempBuffer.append(stTokens.nextToken());
        tempBuffer.append("\\x5C");
      } else {
        tempBuffer.append(stTokens.nextToken());
      }
    }

    // No delimiter argument is given, so the default whitespace set is used and a run of
    // whitespace yields a single \x20.
    stTokens = new StringTokenizer(tempBuffer.toString());

    for (int tokens = stTokens.countTokens(), i = 0; i < tokens; i++) {
      if (i < tokens - 1) {
        preTransform.append(stTokens.nextToken());
        preTransform.append("\\x20");
      } else {
        preTransform.append(stTokens.nextToken());
      }
    }

    stTokens = new StringTokenizer(preTransform.toString(), ":");

    for (int tokens = stTokens.countTokens(), i = 0; i < tokens; i++) {
      if (i < tokens - 1) {
        newBuf.append(stTokens.nextToken());
        newBuf.append("\\x3A");
      } else {
        newBuf.append(stTokens.nextToken());
      }
    }

    return (newBuf.toString());
  }
}
