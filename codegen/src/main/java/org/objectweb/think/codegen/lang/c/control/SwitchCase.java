/*
 * Represents a C switch statement: one switched-on expression and an ordered list of case blocks,
 * each carrying its case value and a flag marking the default label. Case blocks are appended
 * through newCaseBlock; replaceChild and getContainedStatements look at the switch expression
 * first and then each case block.
 */
package org.objectweb.think.codegen.lang.c.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.lang.c.CBasicStatement;
import org.objectweb.think.codegen.lang.c.CBlock;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CExpression;

public class SwitchCase extends CBasicStatement {

  /**
   * A case label plus its body; value stays null until assigned, so getContainedStatements can
   * list null entries.
   */
  public static class CaseBlock extends CBlock {

    private static final long serialVersionUID = 1L;
    private boolean isDefault;
    public CExpression<?> value;

    public boolean isDefault() {
      return isDefault;
    }

    public void setDefault(final boolean isDefault) {
      this.isDefault = isDefault;
    }

  }

  Vector<CaseBlock> blocks = new Vector<CaseBlock>();
  Object id;
  CExpression<?> switchValue;

  /**
   * Assigned directly, so unlike setSwitchValue this sets no parent link on expr.
   */
  public SwitchCase(final CExpression<?> expr) {
    super();
    this.switchValue = expr;
  }

  public CaseBlock newCaseBlock() {
    return this.newCaseBlock(new CaseBlock());
  }

  public CaseBlock newCaseBlock(final CaseBlock caseBlock) {
    this.blocks.add(caseBlock);
    return caseBlock;
  }

  /**
   * Lists the switch value first, then for each case its block followed by its value; two cases
   * give [switchValue, case1, value1, case2, value2].
   */
  protected Object getContainedStatements() {
    List<Statement> l = new ArrayList<Statement>();
    l.add(switchValue);
    for (CaseBlock b : blocks) {
      l.add(b);
      l.add(b.value);
    }
    return l;
  }

  public void accept(CVisitor v) {
    v.visit(this);
  }

  public Vector<CaseBlock> getBlocks() {
    return blocks;
  }

  public void setBlocks(final Vector<CaseBlock> blocks) {
    this.blocks = blocks;
  }

  /**
   * Matches by identity: the switch value is checked first and goes through setSwitchValue so
   * parent links are updated, then each case's value, then its body, stopping at the first hit.
   */
  public void replaceChild(Statement oldChild, Statement newChild) {
    if (switchValue == oldChild) {
      this.setSwitchValue((CExpression) newChild);
      return;
    }
    for (CaseBlock cb : blocks) {
      if (cb.value == oldChild) {
        cb.value = (CExpression) newChild;
        return;
      } else if (cb.contains(oldChild)) {
        cb.replaceChild(oldChild, newChild);
        return;
      }
    }
  }

  public CExpression<?> getSwitchValue() {
    return switchValue;
  }

  public void setSwitchValue(final CExpression<?> expr) {
    // Detaches the old expression before attaching the new one. expr must not be null, since
    // setParent is called on it.
    if (switchValue != null) {
      switchValue.setParent(null);
    }
    switchValue = expr;
    switchValue.setParent(this);
  }
}
