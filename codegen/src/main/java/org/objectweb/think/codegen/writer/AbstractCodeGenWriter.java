/*
 * Formats generated source text line by line. out starts a line lazily on the first write after a
 * newline, emitting an optional line-number comment, indentation and the prefix, and ends the line
 * early when the next string would reach maxCols. endOfLine lets pushed listeners add text, then
 * appends a column-aligned comment naming the recorded creators, then the suffix and a newline.
 * Subclasses supply only _startLine and _out, so every character, including indentation and
 * annotations, reaches the sink through doOut. Creator numbers are assigned per class name, and
 * close writes their index.
 */
package org.objectweb.think.codegen.writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.objectweb.think.codegen.lang.c.GenFileGenerator;

public abstract class AbstractCodeGenWriter implements CodeGenWriter {
    // TODO: set and use a default CodeGenWriter
    static CodeGenWriter defaultCtx;

    static void setDefaultContext(CodeGenWriter ctx) {
        defaultCtx = ctx;
    }

    private GenFileGenerator currentFileBlock;

    /** The current line number of this CodeGenContext. */
    int currLineNum = 0;

    /**
     * Characters of the current line passed through out, excluding indentation, prefix and the
     * line-number comment; startLine uses its growth to measure what listeners wrote before the
     * indentation.
     */
    int currLineSize;

    /**
     * Every character of the current line written through doOut; out compares it with maxCols to
     * wrap, and fill pads up to a column with it.
     */
    int currLineRealSize;

    boolean error = false;

    boolean outputLineNum;

    /**
     * True between endOfLine and the next out call, so that call opens a new line through
     * startLine; a fresh writer starts true.
     */
    boolean newline;

    boolean outputCreators;

    /** The current number of tabs of the CodeGenContext. */
    int tabs;

    /** The string to write at the beginning of each line. */
    String prefix = "";

    /** The string to write at the end of each line. */
    String suffix = "";

    int suffixPos;

    Stack<CodeGenWriterListener> listeners = new Stack<CodeGenWriterListener>();

    /** Step of the tabulations. */
    static final String TAB = "  ";

    /**
     * Max number of columns wanted.
     */
    int maxCols = 1000000;

    /**
     * Counts characters passed to out plus each prefix and suffix written; indentation,
     * line-number comments and creator annotations are not counted.
     */
    int nbWrittenChars;

    public AbstractCodeGenWriter() {
        outputLineNum = false;
        outputCreators = true;
        newline = true;
        creators = new Stack<Creator>();
        creatorMap = new HashMap<String, Integer>();
        nbWrittenChars = 0;
    }

    public void setOptOutputLineNum(boolean value) {
        outputLineNum = value;
    }

    // ---------------------------------------------------------------------
    // Implementation of the CodeGenWriter interface
    // ---------------------------------------------------------------------

    public void setLinePrefix(String str) {
        prefix = str;
    }

    public void pushListener(final CodeGenWriterListener l) {
        listeners.push(l);
    }

    public void popListener() {
        listeners.pop();
    }

    // ---------------------------------------------------------------------
    // Implementation of the CodeGenWriter interface
    // ---------------------------------------------------------------------

    public void setLineSuffix(String str, int sufPos) {
        suffix = str;
        suffixPos = sufPos;
    }

    public void unsetLinePrefix() {
        prefix = "";
    }

    public void unsetLineSuffix() {
        suffix = "";
    }

    // ---------------------------------------------------------------------
    // Implementation of the CodeGenWriter interface
    // ---------------------------------------------------------------------

    public void error(String str) {
        outln("");
        outln("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        outln("!!! ERROR WHILE PRODUCING");
        outln(str);
        outln("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
    }

    // ---------------------------------------------------------------------
    // Implementation of the CodeGenWriter interface
    // ---------------------------------------------------------------------

    public void incTab() {
        tabs++;
    }

    // ---------------------------------------------------------------------
    // Implementation of the CodeGenWriter interface
    // ---------------------------------------------------------------------

    public void decTab() {
        tabs--;
    }

    protected abstract void _startLine();

    private void startLine() {
        _startLine();
        currLineSize = 0;
        currLineRealSize = 0;
        newline = false;

        if (outputLineNum) {
            doOut("/* " + currLineNum + " */ ");
        }
        // s becomes the number of characters listeners wrote through out in beforeTab, because
        // currLineSize was zeroed above and doOut leaves it unchanged.
        int s = currLineSize;
        for (CodeGenWriterListener l : listeners) {
            l.beforeTab(this);
        }
        s = currLineSize - s;
        // print the tabulations
        if (tabs != 0) {
            if (s == 0) {
                for (int i = 0; i < tabs; i++) {
                    doOut(TAB);
                }
            } else {
                // Shrinks the indentation so listener text plus tabs and spaces still end at
                // column tabs*2, e.g. tabs=3 and s=3 give t=1 and pad=1, so 3+2+1 = 6 characters.
                int t = tabs - s / TAB.length() - 1;
                int pad = tabs * TAB.length() - s - t * TAB.length();
                for (int i = 0; i < t; i++) {
                    doOut(TAB);
                }
                for (int i = 0; i < pad; i++) {
                    doOut(" ");
                }
            }
        }
        for (CodeGenWriterListener l : listeners) {
            l.afterTab(this);
        }
        // print the preffix at the begining of the line
        doOut(prefix);
        nbWrittenChars += prefix.length();
    }

    protected abstract void _out(String str);

    protected void doOut(String str) {
        currLineRealSize += str.length();
        _out(str);
    }

    private void endOfLine() {
        int oldMaxCols = maxCols;
        // Raised so that text listeners write at the end of the line cannot make out wrap and
        // re-enter endOfLine; the old limit is restored before returning.
        maxCols = 100000;
        for (CodeGenWriterListener l : listeners) {
            l.endOfLine(this);
        }
        newline = true;

        if (outputCreators && creators.size() != 0) {
            // Aligns the annotation at column 100 by real line length; a line already that long
            // gets no padding.
            fill(100, ' ');
            doOut("/* [");

            // TODO Optimize this
            // eliminate replicates
            Set<Creator> creatorsSet = new HashSet<Creator>();
            creatorsSet.addAll(creators);
            Creator[] creatorArray = new Creator[creatorsSet.size()];
            creatorsSet.toArray(creatorArray);

            for (int i = 0; i < creatorArray.length; i++) {
                Creator c = creatorArray[i];
                doOut(c.creatorNum + ":" + c.creator.getLineNumber());
                if (i < creatorArray.length - 1) {
                    doOut(",");
                }
            }

            doOut("] */");
            // popCreator only counts pops; they are applied here, after the annotation, so a
            // creator popped mid-line still appears on that line. Pending pops wait while
            // annotations are off or the stack is empty.
            while (nbPops > 0) {
                creators.pop();
                nbPops--;
            }
        }

        doOut(suffix);
        nbWrittenChars += suffix.length();

        doOut("\n");
        maxCols = oldMaxCols;
        currLineNum++;
    }

    // ---------------------------------------------------------------------
    // Implementation of the CodeGenWriter interface
    // ---------------------------------------------------------------------

    public void out(String str) {
        int l = str.length();
        // Wraps before writing when this string would bring the line to maxCols or beyond; skipped
        // at a line start, so a single overlong string still stays on one line.
        if (currLineRealSize + l >= maxCols && !newline) {
            endOfLine();
        }
        if (newline)
            startLine();
        currLineSize += l;
        nbWrittenChars += l;
        doOut(str);
    }

    // ---------------------------------------------------------------------
    // Implementation of the CodeGenWriter interface
    // ---------------------------------------------------------------------

    public void outln(final String outStr) {
        out(outStr);
        endOfLine();
    }

    // ---------------------------------------------------------------------
    // Implementation of the CodeGenWriter interface
    // ---------------------------------------------------------------------

    public void fill(int col, char c) {
        String fillStr = "";
        // Pads up to column col, e.g. col 100 with 40 characters already written appends 60 copies
        // of c, and nothing once the line has reached col.
        for (int i = col - currLineRealSize; i > 0; i--) {
            fillStr += c;
        }
        doOut(fillStr);
    }

    public int getMaxCols() {
        return maxCols;
    }

    public void setMaxCols(int maxCols) {
        this.maxCols = maxCols;
    }

    public int getNbWrittenChars() {
        return nbWrittenChars;
    }

    // ---------------------------------------------------------------------
    // Methods for the generation of the creator
    // ---------------------------------------------------------------------

    private Stack<Creator> creators;

    private Map<String, Integer> creatorMap;

    int creatorSeqNum = 0;

    public void pushCreator(StackTraceElement creator) {
        if (creator == null)
            return;
        // Numbers are per class name, handed out 0, 1, 2 in order of first push; later elements
        // from the same class reuse the number.
        Integer creatorNum = creatorMap.get(creator.getClassName());
        if (creatorNum == null) {
            creatorNum = creatorSeqNum++;
            creatorMap.put(creator.getClassName(), creatorNum);
        }
        creators.push(new Creator(creatorNum, creator));
    }

    private int nbPops;

    public void popCreator() {
        nbPops++;
    }

    public void close() {
        Vector<String> v = new Vector<String>();
        // Numbers run from 0 to size-1 without gaps, so each slot receives exactly one class name.
        v.setSize(creatorMap.size());
        doOut("\n// Creator Index\n");
        for (Map.Entry<String, Integer> e : creatorMap.entrySet()) {
            v.setElementAt(e.getKey(), e.getValue());
        }
        for (int i = 0; i < v.size(); i++) {
            doOut("// [" + i + "] " + v.get(i) + "\n");
        }
    }

    class Creator {
        int creatorNum;

        StackTraceElement creator;

        public Creator(int creatorNum, StackTraceElement creator) {
            this.creatorNum = creatorNum;
            this.creator = creator;
        }

        @Override
        public boolean equals(Object o) {
            return ((Creator) o).creatorNum == creatorNum
                    && ((Creator) o).creator.getLineNumber() == creator
                            .getLineNumber();
        }

        @Override
        public int hashCode() {
            // Consistent with equals, which compares only the creator number and the source line
            // number.
            return creatorNum * 10000 + creator.getLineNumber();
        }
    }

    public void setOutputCreators(boolean outputCreators) {
        this.outputCreators = outputCreators;
    }

    public boolean getOutputCreators() {
        return outputCreators;
    }

    public int getLineNumber() {
        return currLineNum;
    }

    public void setLineNumber(int i) {
        currLineNum = i;
    }

    public boolean isNewline() {
        return newline;
    }

    List<String> typeDecls = new ArrayList<String>();

    public void setDeclaredType(String typeName, GenFileGenerator fb) {
        // When a file block is passed, the type is recorded only while no current file block is
        // set.
        if (fb == null)
            typeDecls.add(typeName);
        else if (currentFileBlock == null) {
            typeDecls.add(typeName);
        }
    }

    public boolean isDeclaredType(String typeName, GenFileGenerator fb) {
        // While a current file block is set, any type counts as declared if a block is passed.
        if (fb != null && currentFileBlock != null) {
            return true;
        }
        return typeDecls.contains(typeName);
    }

    public GenFileGenerator getCurrentFileBlock() {
        return currentFileBlock;
    }

    public void setCurrentFileBlock(GenFileGenerator currentFileBlock) {
        this.currentFileBlock = currentFileBlock;
    }
}
