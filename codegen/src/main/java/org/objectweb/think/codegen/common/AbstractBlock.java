package org.objectweb.think.codegen.common;

import java.util.ArrayList;
import java.util.Collection;

import org.objectweb.think.codegen.lang.c.SourceInfo;
import org.objectweb.think.codegen.lang.c.StatementBlock;
import org.objectweb.think.codegen.lang.c.control.VoidStatement;

/**
 * Basic implementation for any block of statements, whether its statements
 * delimiter or any statement formatter (ex: brackets for C).
 */
public abstract class AbstractBlock<Element extends Statement> extends ArrayList<Element> implements Statement  {


  private static final long serialVersionUID = 1L;

  /**
   * Set only by the no-argument constructor; the other constructors leave it null. It is also null
   * whenever CodeGenHelper.getCreator is not tracking creators.
   */
  protected StackTraceElement creator;

  /**
   * an identifier that the user can use to identify the statement
   */
  private Object id;
  
  /**
   * the parent in the expresion tree.
   */
  protected Statement parent;
  
  private Scope scope;
  
  public Scope getScope() {
    return scope;
  }

  public void setScope(Scope scope) {
    this.scope = scope;
  }

  /**
   * Creates an empty Block.
   */
  public AbstractBlock() {
    id = null; // for debugguing
    creator = CodeGenHelper.getCreator();
  }
  
  /**
   * ArrayList's copy constructor does not go through add, so null and VoidStatement elements are
   * kept and no parent is set on the copied elements.
   */
  public AbstractBlock(Collection<Element> elements) {
    super(elements);
  }
  
  /**
   * Goes through add, so null and VoidStatement elements are dropped and each kept element gets
   * this block as parent.
   */
  public AbstractBlock(Element[] elements) {
    for(Element el : elements) {
      this.add(el);
    }
  }

  protected boolean checkElement(Element element) {
    return true;
  }

  public boolean sanityCheck() {
    for(Element s : this) {
      if (!checkElement(s)) {
        return false;
      }
    }
    return true;
  }

  /**
   * ArrayList.clone is shallow: the copy holds the same element objects, and their parent still
   * points to this block.
   */
  public AbstractBlock<Element> duplicate(boolean deepCopy) {
    @SuppressWarnings("unchecked")
    AbstractBlock<Element> res = (AbstractBlock<Element>)clone();	
    return res;
  }
 
  
  public Object getId() {
    return id;
  }

  public void setId(Object id) {
    this.id = id;
  }

  public StackTraceElement getCreator() {
    return creator;
  }

  public Statement getParent() {
    return parent;
  }
  public void setParent(Statement parent) {
    this.parent = parent;
  }
  
  
  public void setBlock(StatementBlock block) {
    this.parent = block;
  }

  /**
   * @see java.util.ArrayList#addAll(java.util.Collection)
   */
  @Override
  public boolean addAll(Collection<? extends Element> c) {
    // Each element goes through add, so nulls and VoidStatements are skipped. The result is true
    // if at least one element was added.
    boolean res = false;
    for(Element el : c) {
      res |= this.add(el);
    }
    return res;
  }

  @Override
  public boolean addAll(int index, Collection<? extends Element> c) {
    // As in add, nulls and VoidStatements are skipped and each kept element gets this block as
    // parent. The index is advanced after each insert so the kept elements stay in their original
    // order. For example, [a, b] inserted at 2 land at 2 and 3.
    boolean res = false;
    for (Element el : c) {
      if (el != null && !(el instanceof VoidStatement)) {
        res = true;
        el.setParent(this);
        super.add(index++, el);
      }
    }
    return res;
  }
  
  @Override
  public boolean add(Element el) {
    boolean res;
    // Null and VoidStatement are dropped silently and reported as not added, so callers can pass
    // placeholder statements freely.
    if (el == null || el instanceof VoidStatement) {
      res = false;
    } else {
      el.setParent(this);
      res = super.add(el);
    }
    return res;
  }

  @Override
  public void add(int i, Element el) {
    if (el == null || el instanceof VoidStatement) return;

    
    el.setParent(this);
    super.add(i, el);
  }
  
  @Override
  public boolean remove(Object o) {
    // Anything that is not a Statement is never removed and leaves the list untouched.
    if (!(o instanceof Statement)) return false;
    ((Statement)o).setParent(null);
    return super.remove(o);
  }

  /**
   * The new statement takes the old one's index. A null or VoidStatement replacement is dropped by
   * add, so the old child is simply removed.
   */
  public void replaceChild(Statement oldStatement, Statement newStatement) {
    int i = this.indexOf(oldStatement);
    if (i==-1) return; /* TODO should throw an exception as there is nothing
                          valid to do? */
    this.remove(oldStatement);
    this.add(i, (Element) newStatement);
  }

  protected SourceInfo sourceInfo;
  public SourceInfo getSourceInfo() { return sourceInfo; }
  public void setSourceInfo(SourceInfo sourceInfo) { this.sourceInfo = sourceInfo; }

}
