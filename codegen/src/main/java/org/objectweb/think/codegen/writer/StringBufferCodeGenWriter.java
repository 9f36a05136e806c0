/*
 * Collects generated text in memory: each new line moves the finished previous line, newline
 * included, from curLine into sb, and toString joins both so the line in progress is kept.
 */
package org.objectweb.think.codegen.writer;

public class StringBufferCodeGenWriter extends AbstractCodeGenWriter {

    StringBuffer curLine;

    StringBuffer sb;

    public StringBufferCodeGenWriter() {
        sb = new StringBuffer();
        curLine = new StringBuffer();
    }

    public StringBufferCodeGenWriter(StringBuffer sb) {
        this.sb = sb;
        curLine = new StringBuffer();
    }

    /**
     * The unfinished line, including its trailing newline until the next line begins.
     */
    public StringBuffer getCurrentStringBuffer() {
        return curLine;
    }

    @Override
    protected void _startLine() {
        sb.append(curLine);
        curLine = new StringBuffer();
    }

    @Override
    protected void _out(String str) {
        curLine.append(str);
    }

    @Override
    public String toString() {
        return sb.toString()
                + (curLine == null ? "" : curLine.toString());
    }

    @Override
    public void clear() {
        sb = new StringBuffer();
        curLine = new StringBuffer();
    }

}
