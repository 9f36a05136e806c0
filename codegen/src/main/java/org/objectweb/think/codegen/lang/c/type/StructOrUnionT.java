package org.objectweb.think.codegen.lang.c.type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.think.codegen.common.AbstractBlock;
import org.objectweb.think.codegen.common.Scope;
import org.objectweb.think.codegen.common.Statement;
import org.objectweb.think.codegen.common.type.Type;
import org.objectweb.think.codegen.common.var.Variable;
import org.objectweb.think.codegen.lang.c.CStatement;
import org.objectweb.think.codegen.lang.c.CVisitor;
import org.objectweb.think.codegen.lang.c.expr.CBinaryExpression;
import org.objectweb.think.codegen.lang.c.expr.CExpression;
import org.objectweb.think.codegen.lang.c.expr.IntC;
import org.objectweb.think.codegen.lang.c.expr.StructOrUnionInitValue;
import org.objectweb.think.codegen.lang.c.expr.StructOrUnionValue;
import org.objectweb.think.codegen.lang.c.var.CVariable;
import org.objectweb.think.codegen.lang.c.var.CVariableDeclaration;
import org.objectweb.think.codegen.lang.c.var.Pointer;
import org.objectweb.think.codegen.lang.c.var.Struct;
import org.objectweb.think.codegen.lang.c.var.StructOrUnion;

/**
 * A struct or union type that is also a scope. Its field block is shared with shallow duplicates,
 * so field changes are seen by every copy.
 */
public abstract class StructOrUnionT<TypeClass extends StructOrUnionT<TypeClass,VarClass,ValueClass,InitValueClass>,
                           VarClass extends StructOrUnion<TypeClass,VarClass,ValueClass,InitValueClass>,
                           ValueClass extends StructOrUnionValue<TypeClass,VarClass,ValueClass,InitValueClass>,
                           InitValueClass extends StructOrUnionInitValue<TypeClass,VarClass,ValueClass,InitValueClass> >
                           extends CBasicType<TypeClass> implements Scope{
	Scope parentScope;
	/**
	 *  list of field declarations specifying the name and the type of the field
	 */
	protected StructOrUnionBlock fields = new StructOrUnionBlock();

	/**
	 * Always holds this object itself, plus every copy made by duplicate(). addField walks these
	 * sets to keep all copies in step.
	 */
	protected Set<TypeClass> duplicates = new HashSet<TypeClass>(); // describes all the objects which are copied form the original object

	/**
	 * newDeclaration() runs while this object is still being built, so subclass versions must not
	 * rely on their own field initialisers.
	 */
	public StructOrUnionT(String name)
	{
		this();
		setDeclaration(newDeclaration());
		declaration.setUserName(name);
	}

	public abstract StructOrUnionTDeclaration<TypeClass,VarClass,ValueClass,InitValueClass> newDeclaration();

	/**
	 * Same as the constructor taking only the name; the flag is ignored.
	 * @param name
	 * @param createDeclaration
	 */
	public StructOrUnionT(String name, boolean createDeclaration)
	{
		this(name);
	}

	protected StructOrUnionT() {
		super();
		// Registering itself means each set contains its owner; addField skips that self entry
		// when walking the sets.
		duplicates.add((TypeClass)this);
	}

	/**
	 * Constructor taking a list of field declarations in its parameter
	 */
	protected StructOrUnionT(CVariableDeclaration<?>[] fields) {
		this();
		for(CVariableDeclaration<?> field: fields)
			addField(field);
	}

	@Override
	public TypeClass duplicate(boolean deepCopy)
	{
		TypeClass dup = super.duplicate(deepCopy);
		// Recording the copy lets later addField calls reach it.
		duplicates.add(dup); // we register the duplicates of the object
		return dup;
	}

	/**
	 * Return the position of the field whose name is passed as a parameter or -1 if
	 * it doesn't exist
	 * @param name name of the field whose position is to be found
	 * @return the position of the field
	 */
	public int getFieldNum(String name)
	{
		// The first field with a matching name wins.
		int size = fields.size();
		for(int i=0;i<size;i++)
			if(fields.get(i).getName().equals(name))
				return i;
		return -1;
	}

	/**
	 * Return the declaration of the field whose name is passed as a parameter or null if
	 * it doesn't exist
	 * @param name name of the field to be found
	 * @return the field declaration
	 */
	public CVariableDeclaration<?> getFieldDeclaration(String name)
	{
		// The name must not be null, since equals is called on it.
		for(CVariableDeclaration<?> fd: fields)
			if(name.equals(fd.getName()))
				return fd;
		return null;
	}

	/**
	 * Return the declaration of the field whose position is passed as a parameter
	 * @param i position of the field
	 * @return the field declaration
	 */
	public CVariableDeclaration<?> getFieldDeclaration(int i)
	{
		return fields.get(i);
	}

	/**
	 * Return an expression representing the offset of the field "fieldName" in the
	 * struct.
	 */
	public CExpression<IntT> getFieldOffset(String fieldName) {
		// fields starts at offset zero
		Pointer<?> addr = newPointerT().newCast(new IntC(0L));

		// retrieves address of the field
		CVariable f = ((Struct)addr.newDereference()).getField(fieldName);
		// casts it to integer
		return IntT.t().newCastExpr(f.newAddressOf());
	}

	/**
	 * Transforms the address of a field which is member of the struct
	 * into a reference to the struct itself. The name of the field is given as
	 * last argument, or taken from the field when absent.
	 *
	 */
	public Pointer<TypeClass> getStructRef(CVariable field) {
		// Uses the field's own local name as the member whose offset is subtracted.
		return getStructRef(field, field.getLocalName());
	}

	public Pointer<TypeClass> getStructRef(CVariable field, String fieldName) {
		// Both the address and the offset are cast to integers, so the subtraction counts bytes
		// rather than elements. For example, a field at address 1040 with offset 8 gives a struct
		// pointer to 1032.
		CExpression<IntT> offset = getFieldOffset(fieldName);

		CExpression<IntT> addr = new CBinaryExpression<IntT>("-",
			IntT.t().newCastExpr(field.newAddressOf()),
			offset);

		return newPointerT().newCast(addr);
	}


	/**
	 * Same as above, but fieldAddr must already be an address expression; it is not passed through
	 * newAddressOf.
	 */
	public Pointer<TypeClass> getStructRef(CExpression<?> fieldAddr, String fieldName) {
		CExpression<IntT> offset = getFieldOffset(fieldName);

		CExpression<IntT> addr = new CBinaryExpression<IntT>("-",
			IntT.t().newCastExpr(fieldAddr),
			offset);

		return newPointerT().newCast(addr);
	}



	/**
	 * Return the list of the declarations of the fields of the structure
	 * @return the list of declarations
	 */
	public StructOrUnionBlock getFieldDeclarations() {
		return fields;
	}

	/**
	 * Return a list of the field names in the same sequence order as they
	 * appear in the list of field declarations.
	 *
	 * @return A String array containing field names
	 */

	public String[] getFieldNames() {
		// Names come from each declaration's variable, in declaration order.
		String[] res = new String[fields.size()];

		Object[] vds = fields.toArray();
		for(int i = 0; i < vds.length; i++) {
			CVariableDeclaration<?> vd = (CVariableDeclaration<?>)vds[i] ;
			res[i] = vd.getVar().getLocalName();
		}

		return res;
	}

	/**
	 * Adds passed field declaration at the specified position of the list of fields of the structure
	 * @param field
	 */
	public TypeClass addField(int pos,CVariableDeclaration<?> field)
	{
		return addField(pos, field, null);
	}


	public TypeClass addField(CVariableDeclaration<?> field, CExpression<?> bitField)
	{
		// Appends after the last existing field.
		return addField(fields.size(), field, bitField);
	}


	public TypeClass addField(CVariableDeclaration<?> field)
	{
		return addField(field,null);
	}

	public TypeClass addField(int pos,CVariableDeclaration<?> field, CExpression<?> bitField)
	{
		// The field is inserted and marked sharable first, then its bit width is recorded, and
		// only then is the field list pushed to the duplicates.
		fields.add(pos, field);
		field.setSharable(true);
		// Bit widths are keyed by field name, so a second field with the same name overwrites the
		// width.
		if (bitField != null) fields.bitFields.put(field.getName(), bitField);
		//---- this section propagates the field list to all the duplicates of this type
		// we use this tree to store the duplicates (only the original object has the list of its duplicates coded in its attribute 'duplicates'
		List<StructOrUnionT> duplicates_tree = new ArrayList<StructOrUnionT>();
		// this set is used to store all the duplicates we found searching for all the sons of each duplicates
		Set<StructOrUnionT> duplicates_set = new HashSet<StructOrUnionT>();

		// Breadth-first walk that also collects duplicates of duplicates, starting from this type.
		duplicates_tree.add(this);// we add the current object into the duplicates of the others

		while(!duplicates_tree.isEmpty())
		{
			StructOrUnionT dup = duplicates_tree.get(0);
			duplicates_tree.remove(0);
			duplicates_set.add(dup); // a each duplicates we get the list of its duplicates

			for(StructOrUnionT subdup:(Set<StructOrUnionT>)dup.duplicates) {
				// Skipping the self entry stops a type from re-queuing itself forever.
				if(dup!=subdup) duplicates_tree.add(subdup); // and we add all the sons in the duplicates tree we will search for later
			}
		}
		// This type already holds the new field, so it is not copied onto itself.
		duplicates_set.remove(this);

		for(StructOrUnionT dup:duplicates_set)
		{
			// A shallow copy makes each duplicate share this type's field block.
			copyFields((TypeClass)dup,false);
		}

		return (TypeClass)this;
	}

	/**
	 * Remove the field declaration of name fieldName and remove the matching field from all created vars.
	 * @param fieldName name of the field to remove
	 * @return the removed field declaration
	 */
	public CVariableDeclaration<?> removeField(String fieldName) {
		CVariableDeclaration<?> field = getFieldDeclaration(fieldName);

		if(field == null)
		{
			// An unknown name returns null and changes nothing.
			return null;
		}
		fields.remove(field);
		fields.bitFields.remove(field.getName());

		// Variables already created from this type also drop the matching member, so they stay
		// consistent with the declarations.
		for(Variable v: getCreatedVars())
		{
			StructOrUnion var =(StructOrUnion)v;
			CVariable f = var.getField(fieldName);
			var.removeVariable(f);
		}
		return field;
	}

	@Override
	protected void copyFields(TypeClass copy, boolean deepCopy) {
		super.copyFields(copy,deepCopy);
		// A shallow copy shares the same block, so later field edits show in both; a deep copy
		// gets its own block of copied declarations.
		if(fields!=null) copy.fields = (deepCopy?fields.duplicate(false):fields);
	}

	public void setField(String name, CVariableDeclaration<?> declaration)
	{
		// Every field with this name gets the new type.
		for(int i=0;i<fields.size();i++)
		{
			CVariableDeclaration fd = fields.get(i);
			if(name.equals(fd.getName())) {
				fd.setType(declaration.getType());
			}
		}
	}

	public abstract String getKind();

	public class StructOrUnionBlock extends AbstractBlock<CVariableDeclaration<?>> implements CStatement
	{
		private static final long serialVersionUID = 1L;
		private Map<String,CExpression<?>> bitFields = new HashMap<String,CExpression<?>>();


		@Override
		public StructOrUnionT<TypeClass, VarClass, ValueClass, InitValueClass>.StructOrUnionBlock duplicate(
				boolean deepCopy) {
			StructOrUnionBlock dup = new StructOrUnionBlock();
			// Each declaration is copied with the caller's deepCopy flag.
			for(CVariableDeclaration<?> fd: this) dup.add(fd.duplicate(deepCopy));
			dup.bitFields.putAll(bitFields);
			return dup;
		}

		@Override
		public void accept(CVisitor v) {
			v.visit(this);
		}

		public Map<String, CExpression<?>> getBitFields() {
			return bitFields;
		}

	}

	/**
	 * Used to compare 2 structs and tell if they are compatible or not.
	 * Declared types are compared by name, otherwise the comparison is made field by field.
	 */
	@SuppressWarnings({ "unchecked"})
	@Override
	public boolean isCompatibleWith(Type t) {
		try {
			// The same instance is always compatible, without any cast.
			if(t==this) return true;

			StructOrUnionT<?,?,?,?> st = (StructOrUnionT)t;

			// When both types are declared, only their names are compared, such as "struct point";
			// the fields are not examined.
			if(getDeclaration()!=null && st.getDeclaration()!=null)
				return getDeclaration().getName().equals(st.getDeclaration().getName());
			else
			{
				// Undeclared types need the same field count, and each field must be compatible
				// with the one at the same position.
				if(fields.size() != st.fields.size()) return false;

				for(int i=0;i<fields.size();i++)
				{
					CType t1 = fields.get(i).getType();
					CType t2 = st.fields.get(i).getType();

					if(!t1.isCompatibleWith(t2))
						return false;
				}
				return true;
			}
		} catch(ClassCastException e) {
			// Any type that is not a struct or union is incompatible.
			return false;
		}
	}

	@Override
	public void replaceChild(Statement oldChild, Statement newChild) {
		fields.replaceChild(oldChild, newChild);
	}

	@Override
	public Scope getParentScope() {
		return parentScope;
	}

	@Override
	public void setParentScope(Scope parentScope) {
		this.parentScope = parentScope; 		
	}

}
