package org.objectweb.think.codegen.lang.c;

/**
 * Position in the original source, as given by a line marker <code># 12 "file.c"</code>.
 */
public class SourceInfo {

  /** Interned, so that the same file always gives the same String. */
  public String fileName;
  /** Line in the original source. */
  public int linenum;
  /** Line of the parsed (preprocessed) text where the marker was read. */
  public int atLineNum;

  public SourceInfo(String fileName, int linenum, int atLineNum) {
    this.fileName = fileName == null ? null : fileName.intern();
    this.linenum = linenum;
    this.atLineNum = atLineNum;
  }

  /**
   * Reads a marker of the form <code>&lt;line&gt; "&lt;file&gt;" [flags]</code>.
   */
  public static SourceInfo createSourceInfo(String marker, int atLineNum) {
    String s = marker.trim();
    int q1 = s.indexOf('"');
    int q2 = s.lastIndexOf('"');
    String line = (q1 < 0 ? s : s.substring(0, q1)).trim();
    String file = q2 > q1 ? s.substring(q1 + 1, q2) : null;
    return new SourceInfo(file, Integer.parseInt(line.replaceAll("\\D", "")), atLineNum);
  }
}
