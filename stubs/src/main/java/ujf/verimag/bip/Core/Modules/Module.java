/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Modules;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import ujf.verimag.bip.Core.Behaviors.BipType;

/**
 * A BIP module: a package or a system. It contains its types through an EMF
 * containment, so that EcoreUtil.delete removes a type from it.
 */
public abstract class Module extends MinimalEObjectImpl.Container {

	private static final EClass MODULE = EcoreFactory.eINSTANCE.createEClass();

	private static final EReference BIP_TYPE = EcoreFactory.eINSTANCE.createEReference();

	static {
		MODULE.setName("Module");
		BIP_TYPE.setName("bipType");
		BIP_TYPE.setEType(EcorePackage.Literals.EOBJECT);
		BIP_TYPE.setContainment(true);
		BIP_TYPE.setUpperBound(-1);
		MODULE.getEStructuralFeatures().add(BIP_TYPE);
		EPackage modules = EcoreFactory.eINSTANCE.createEPackage();
		modules.setName("Modules");
		modules.getEClassifiers().add(MODULE);
	}

	private final String name;

	private final List<String> headerCode = new ArrayList<String>();

	/**
	 * Instantiates a new module.
	 *
	 * @param name the name
	 */
	protected Module(String name) {
		eSetClass(MODULE);
		this.name = name;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the types this module contains, in declaration order.
	 *
	 * @return the live list of types
	 */
	@SuppressWarnings("unchecked")
	public EList<BipType> getBipType() {
		return (EList<BipType>) eGet(BIP_TYPE);
	}

	/**
	 * Gets the header code: C code kept verbatim, in order.
	 *
	 * @return the live list of code blocks
	 */
	public List<String> getHeaderCode() {
		return headerCode;
	}
}
