package org.objectweb.think.codegen.common.var;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.type.Type;

/**
 * This Class handles the different aspects exposed in the VariableDeclaration
 * interface. It should be easy to extend it to handle specific aspects of the
 * languages you're working with.
 * 
 * @param <TypeClass> the kind of type this variable holds.
 */
public class BasicVariableDeclaration<TypeClass extends Type> 
  extends AbstractDeclaration<TypeClass>
  implements VariableDeclaration<TypeClass> {
  
  @Override
  protected BasicVariableDeclaration<TypeClass> _newDecl() {
    return new BasicVariableDeclaration<TypeClass>();
  }

  /**
   * Only type, name and the sharable flag are handled here. A deep copy duplicates the type; a
   * shallow copy shares it.
   */
  protected void _copyField(AbstractDeclaration<TypeClass> copy, boolean deepCopy) {
    BasicVariableDeclaration<TypeClass> dup = 
      (BasicVariableDeclaration<TypeClass>) copy;
    
    if (deepCopy) {
      dup.type = type.duplicate(deepCopy);
    } else {
      dup.type = type;
    }

    dup.name = name;
    dup.isSharable = isSharable;
  }
  
  @Override
  public BasicVariableDeclaration<TypeClass> duplicate(boolean deepCopy) {
    return (BasicVariableDeclaration<TypeClass>) super.duplicate(deepCopy);
  }

  /**
   *  The list of Variables attached to this type
   **/
  protected List<Variable> vars = new ArrayList<Variable>();

  protected TypeClass type;

  protected String name;

  protected boolean isSharable = false;

  protected BasicVariableDeclaration(String name, TypeClass type, boolean isSharable) {
    // Chains to the flag constructor first, then fills in the type and name.
    this(isSharable);
    this.type = type;
    this.name = name;
  }

  protected BasicVariableDeclaration(){};

  protected BasicVariableDeclaration(boolean isSharable) {
    this.isSharable = isSharable;
  }
  
  public void addVar(Variable var) {
    // A predeclaration forwards to its main declaration. A sharable declaration takes any number
    // of variables. A non-sharable one holds at most one, and a second addVar throws
    // UnsupportedOperationException.
    if (this.mainDeclaration != null) {
      this.mainDeclaration.addVar(var);
    } else if(isSharable) {
      vars.add(var);
    } else {
      if (!vars.isEmpty()) throw new UnsupportedOperationException();
      vars.add(var);
    }
  }
  
  /**
   * Returns the single variable of a non-sharable declaration, creating it
   * if needed; returns null for a sharable declaration.
   */
  public Variable getVar() { 
    if (this.mainDeclaration != null) {
      return this.mainDeclaration.getVar();
    } else {
      if (!isSharable) {
        // The single variable is created on demand through newVar.
        if (vars.isEmpty()) return this.newVar();
        else return this.vars.get(0);
      } else {
        return null;
      }
    }
  }

  /**
   * Get the variable of this declaration, creating a new one if there is none
   * and create is true.
   * 
   * @return the variable of this declaration, or null.
   */
  public Variable getVar(boolean create) {
    Variable var = this.getVar();
    // For a sharable declaration getVar() is always null here, so each call with create set makes
    // a new variable.
    if (var == null && create) return this.newVar();
    else return var;
  }

  public Variable newVar() {
    if (this.mainDeclaration != null) {
      return this.mainDeclaration.newVar();
    
    } else  if (!isSharable && !vars.isEmpty()) {
      // A non-sharable declaration that already holds its variable refuses to create another.
      throw new UnsupportedOperationException();
    } else {
      // type must be set beforehand, or this throws NullPointerException.
      Variable var =  type.newVar(this.name);
      var.setDeclaration(this);
      return var;
    }
  }
  
  public TypeClass getType() {
    if (this.mainDeclaration != null) {
      return this.mainDeclaration.getType();
    } else {
      return this.type;
    }
  }
  
  public String getName() {
    if (this.mainDeclaration != null) {
      return this.mainDeclaration.getName();
    } else {
      return name;
    }
  }

  public void replaceChild(Statement oldChild, Statement newChild) {
    // Only the type can be replaced. Matching is by identity.
    if (this.type == oldChild) {
      this.type = (TypeClass) newChild;
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isSharable() {
    return isSharable;
  }

  public void setSharable(boolean isSharable) {
    this.isSharable = isSharable;
  }

  public void setType(TypeClass type) {
    this.type = type;
  }

  /**
   * When set, getType, getName, addVar, getVar and newVar all delegate to it, and this
   * declaration's own type and name are ignored.
   */
  protected VariableDeclaration<TypeClass> mainDeclaration;
  public boolean isPredeclaration() {
    return this.mainDeclaration != null;
  }

  /**
   * @see org.objectweb.think.codegen.common.var.VariableDeclaration#getMainDeclaration()
   */
  public VariableDeclaration<TypeClass> getMainDeclaration() {
    return this.mainDeclaration;
  }

  /**
   * @see org.objectweb.think.codegen.common.var.VariableDeclaration#setMainDeclaration(org.objectweb.think.codegen.common.var.VariableDeclaration)
   */
  public void setMainDeclaration(VariableDeclaration<TypeClass> mainDeclaration) {
    this.mainDeclaration = mainDeclaration;
  }

  public List<Variable> getVars() {
    return vars;
  }
  
  private String doc;
  
  public String getDoc() {
    return doc;
  }
  
  public void setDoc(String doc) {
    this.doc = doc;
  }

}
