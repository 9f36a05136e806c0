package org.objectweb.think.codegen.lang.c;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.common.BasicStatement;
import org.objectweb.think.codegen.common.Statement;

/**
 * A comment.
 * <p>Can be a single line, or multiline comments.
 */
public class Comment  extends BasicStatement  {
    
    /**
     * Each entry is one line, so the no-argument constructor gives an empty comment, which is not
     * multi-line.
     */
    List<String> comments;
    
    public boolean isSeparated;
    
    public Comment() {
        comments = new ArrayList<String>();
    }
    
    public Comment(String comment) {
        comments = new ArrayList<String>();
        comments.add(comment);
    }
    
    public Comment(String[] comments) {
        this.comments = new ArrayList<String>();
        for(String comment : comments) {
        	this.comments.add(comment);
        }
    }

    /**
     * Return true if the comment is not a simple one line comment.
     * 
     * @return true if the comment  is over several lines.
     */
    public boolean isMultiLine() {
        // A comment with zero or one entry counts as single-line.
        return comments.size() > 1;
    }

    private Object id;
    
    public Object getId() {
      return id;
    }

    public void setId(Object id) {
      this.id = id;
    }

    /**
     * A comment has no children, so there is nothing to replace.
     */
    public void replaceChild(Statement oldChild, Statement newChild) {
    } 
  
}
