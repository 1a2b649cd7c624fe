package fips.sim.dig.edit.rcfile;

import com.sun.xml.bind.GrammarInfo;

import javax.xml.bind.JAXBException;

/**
 * Binding context for this package. It registers every content interface with its implementation
 * class when the class loads.
 */
public class ObjectFactory
    extends com.sun.xml.bind.DefaultJAXBContextImpl
{

    /**
     * These Class fields are filled lazily through classForName. If two threads race on first use,
     * both resolve the name through the same loader and get the same Class object.
     */
    static Class digSimConfigClass;
    static Class digSimConfigImplClass;
    static Class digSimConfigTypeGateClass;
    static Class digSimConfigTypeGateImplClass;
    static Class gateGroupTypeGateGroupClass;
    static Class gateGroupTypeGateGroupImplClass;
    static Class parameterTypeClass;
    static Class parameterTypeImplClass;
    static Class digSimConfigTypeClass;
    static Class digSimConfigTypeImplClass;
    static Class gateTypeClass;
    static Class gateTypeImplClass;
    static Class gateGroupTypeGateClass;
    static Class gateGroupTypeGateImplClass;
    static Class parameterGroupTypeParameterClass;
    static Class parameterGroupTypeParameterImplClass;
    static Class digSimConfigTypeParameterClass;
    static Class digSimConfigTypeParameterImplClass;
    static Class parameterGroupTypeParameterGroupClass;
    static Class parameterGroupTypeParameterGroupImplClass;
    static Class digSimConfigTypeParameterGroupClass;
    static Class digSimConfigTypeParameterGroupImplClass;
    static Class gateGroupTypeClass;
    static Class gateGroupTypeImplClass;
    static Class parameterGroupTypeClass;
    static Class parameterGroupTypeImplClass;
    static Class digSimConfigTypeGateGroupClass;
    static Class digSimConfigTypeGateGroupImplClass;

    /**
     * Content interface to implementation class, answered by GrammarInfoImpl.getDefaultImplementation.
     */
    static final java.util.HashMap defaultImpls = new java.util.HashMap();

    static {
        // This runs once, when ObjectFactory is initialised. An interface left out of this list
        // has no default implementation registered.
        java.util.HashMap ir = defaultImpls;
        // Both names are resolved now. If either class is missing, initialisation ends with
        // NoClassDefFoundError, and ObjectFactory stays unusable afterwards.
        ir.put(
            digSimConfigClass ==null?(digSimConfigClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfig")):digSimConfigClass,(digSimConfigImplClass ==null?(digSimConfigImplClass = classForName("fips.sim.dig.edit.rcfile.impl.DigSimConfigImpl")):digSimConfigImplClass));
        // Member types need their binary names with '$' here. A dotted name such as
        // DigSimConfigType.Gate would not load through Class.forName.
        ir.put(
            digSimConfigTypeGateClass ==null?(digSimConfigTypeGateClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType$Gate")):digSimConfigTypeGateClass,(digSimConfigTypeGateImplClass ==null?(digSimConfigTypeGateImplClass = classForName("fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl$GateImpl")):digSimConfigTypeGateImplClass));
        ir.put(
            gateGroupTypeGateGroupClass ==null?(gateGroupTypeGateGroupClass = classForName("fips.sim.dig.edit.rcfile.GateGroupType$GateGroup")):gateGroupTypeGateGroupClass,(gateGroupTypeGateGroupImplClass ==null?(gateGroupTypeGateGroupImplClass = classForName("fips.sim.dig.edit.rcfile.impl.GateGroupTypeImpl$GateGroupImpl")):gateGroupTypeGateGroupImplClass));
        ir.put(
            parameterTypeClass ==null?(parameterTypeClass = classForName("fips.sim.dig.edit.rcfile.ParameterType")):parameterTypeClass,(parameterTypeImplClass ==null?(parameterTypeImplClass = classForName("fips.sim.dig.edit.rcfile.impl.ParameterTypeImpl")):parameterTypeImplClass));
        ir.put(
            digSimConfigTypeClass ==null?(digSimConfigTypeClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType")):digSimConfigTypeClass,(digSimConfigTypeImplClass ==null?(digSimConfigTypeImplClass = classForName("fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl")):digSimConfigTypeImplClass));
        ir.put(
            gateTypeClass ==null?(gateTypeClass = classForName("fips.sim.dig.edit.rcfile.GateType")):gateTypeClass,(gateTypeImplClass ==null?(gateTypeImplClass = classForName("fips.sim.dig.edit.rcfile.impl.GateTypeImpl")):gateTypeImplClass));
        ir.put(
            gateGroupTypeGateClass ==null?(gateGroupTypeGateClass = classForName("fips.sim.dig.edit.rcfile.GateGroupType$Gate")):gateGroupTypeGateClass,(gateGroupTypeGateImplClass ==null?(gateGroupTypeGateImplClass = classForName("fips.sim.dig.edit.rcfile.impl.GateGroupTypeImpl$GateImpl")):gateGroupTypeGateImplClass));
        ir.put(
            parameterGroupTypeParameterClass ==null?(parameterGroupTypeParameterClass = classForName("fips.sim.dig.edit.rcfile.ParameterGroupType$Parameter")):parameterGroupTypeParameterClass,(parameterGroupTypeParameterImplClass ==null?(parameterGroupTypeParameterImplClass = classForName("fips.sim.dig.edit.rcfile.impl.ParameterGroupTypeImpl$ParameterImpl")):parameterGroupTypeParameterImplClass));
        ir.put(
            digSimConfigTypeParameterClass ==null?(digSimConfigTypeParameterClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType$Parameter")):digSimConfigTypeParameterClass,(digSimConfigTypeParameterImplClass ==null?(digSimConfigTypeParameterImplClass = classForName("fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl$ParameterImpl")):digSimConfigTypeParameterImplClass));
        ir.put(
            parameterGroupTypeParameterGroupClass ==null?(parameterGroupTypeParameterGroupClass = classForName("fips.sim.dig.edit.rcfile.ParameterGroupType$ParameterGroup")):parameterGroupTypeParameterGroupClass,(parameterGroupTypeParameterGroupImplClass ==null?(parameterGroupTypeParameterGroupImplClass = classForName("fips.sim.dig.edit.rcfile.impl.ParameterGroupTypeImpl$ParameterGroupImpl")):parameterGroupTypeParameterGroupImplClass));
        ir.put(
            digSimConfigTypeParameterGroupClass ==null?(digSimConfigTypeParameterGroupClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType$ParameterGroup")):digSimConfigTypeParameterGroupClass,(digSimConfigTypeParameterGroupImplClass ==null?(digSimConfigTypeParameterGroupImplClass = classForName("fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl$ParameterGroupImpl")):digSimConfigTypeParameterGroupImplClass));
        ir.put(
            gateGroupTypeClass ==null?(gateGroupTypeClass = classForName("fips.sim.dig.edit.rcfile.GateGroupType")):gateGroupTypeClass,(gateGroupTypeImplClass ==null?(gateGroupTypeImplClass = classForName("fips.sim.dig.edit.rcfile.impl.GateGroupTypeImpl")):gateGroupTypeImplClass));
        ir.put(
            parameterGroupTypeClass ==null?(parameterGroupTypeClass = classForName("fips.sim.dig.edit.rcfile.ParameterGroupType")):parameterGroupTypeClass,(parameterGroupTypeImplClass ==null?(parameterGroupTypeImplClass = classForName("fips.sim.dig.edit.rcfile.impl.ParameterGroupTypeImpl")):parameterGroupTypeImplClass));
        ir.put(
            digSimConfigTypeGateGroupClass ==null?(digSimConfigTypeGateGroupClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType$GateGroup")):digSimConfigTypeGateGroupClass,(digSimConfigTypeGateGroupImplClass ==null?(digSimConfigTypeGateGroupImplClass = classForName("fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl$GateGroupImpl")):digSimConfigTypeGateGroupImplClass));
    }

    public ObjectFactory() {
        // Each context gets a new GrammarInfoImpl. It holds no fields, so instances are
        // interchangeable.
        super(new GrammarInfoImpl());
    }


    /**
     * Calling this static method first runs the static block, so the registrations are already in
     * place when the call is delegated to a context of this package.
     */
    public static Object newContentInstance(Class javaContentInterface)
        throws JAXBException
    {
        return new ObjectFactory().newInstance(javaContentInterface);
    }

    /**
     * DigSimConfig is the only type here that is an Element. The other create methods return
     * content types that are not document roots.
     */
    public static DigSimConfig createDigSimConfig()
        throws JAXBException
    {
        // After the static block every Class field is set, so this normally takes the cached value
        // and not the classForName branch.
        return ((DigSimConfig) newContentInstance((digSimConfigClass ==null?(digSimConfigClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfig")):digSimConfigClass)));
    }

    /**
     * The Gate interfaces nested in DigSimConfigType and in GateGroupType are distinct types with
     * distinct implementations. Create the one that matches the list it will join.
     */
    public static fips.sim.dig.edit.rcfile.DigSimConfigType.Gate createDigSimConfigTypeGate()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType.Gate) newContentInstance((digSimConfigTypeGateClass ==null?(digSimConfigTypeGateClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType$Gate")):digSimConfigTypeGateClass)));
    }

    public static fips.sim.dig.edit.rcfile.GateGroupType.GateGroup createGateGroupTypeGateGroup()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.GateGroupType.GateGroup) newContentInstance((gateGroupTypeGateGroupClass ==null?(gateGroupTypeGateGroupClass = classForName("fips.sim.dig.edit.rcfile.GateGroupType$GateGroup")):gateGroupTypeGateGroupClass)));
    }

    /**
     * The top-level ParameterType is separate from the Parameter interfaces nested in
     * DigSimConfigType and ParameterGroupType. Each maps to its own implementation class.
     */
    public static ParameterType createParameterType()
        throws JAXBException
    {
        return ((ParameterType) newContentInstance((parameterTypeClass ==null?(parameterTypeClass = classForName("fips.sim.dig.edit.rcfile.ParameterType")):parameterTypeClass)));
    }

    public static fips.sim.dig.edit.rcfile.DigSimConfigType createDigSimConfigType()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType) newContentInstance((digSimConfigTypeClass ==null?(digSimConfigTypeClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType")):digSimConfigTypeClass)));
    }

    public static fips.sim.dig.edit.rcfile.GateType createGateType()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.GateType) newContentInstance((gateTypeClass ==null?(gateTypeClass = classForName("fips.sim.dig.edit.rcfile.GateType")):gateTypeClass)));
    }

    public static fips.sim.dig.edit.rcfile.GateGroupType.Gate createGateGroupTypeGate()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.GateGroupType.Gate) newContentInstance((gateGroupTypeGateClass ==null?(gateGroupTypeGateClass = classForName("fips.sim.dig.edit.rcfile.GateGroupType$Gate")):gateGroupTypeGateClass)));
    }

    public static fips.sim.dig.edit.rcfile.ParameterGroupType.Parameter createParameterGroupTypeParameter()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.ParameterGroupType.Parameter) newContentInstance((parameterGroupTypeParameterClass ==null?(parameterGroupTypeParameterClass = classForName("fips.sim.dig.edit.rcfile.ParameterGroupType$Parameter")):parameterGroupTypeParameterClass)));
    }

    public static fips.sim.dig.edit.rcfile.DigSimConfigType.Parameter createDigSimConfigTypeParameter()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType.Parameter) newContentInstance((digSimConfigTypeParameterClass ==null?(digSimConfigTypeParameterClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType$Parameter")):digSimConfigTypeParameterClass)));
    }

    public static fips.sim.dig.edit.rcfile.ParameterGroupType.ParameterGroup createParameterGroupTypeParameterGroup()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.ParameterGroupType.ParameterGroup) newContentInstance((parameterGroupTypeParameterGroupClass ==null?(parameterGroupTypeParameterGroupClass = classForName("fips.sim.dig.edit.rcfile.ParameterGroupType$ParameterGroup")):parameterGroupTypeParameterGroupClass)));
    }

    public static fips.sim.dig.edit.rcfile.DigSimConfigType.ParameterGroup createDigSimConfigTypeParameterGroup()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType.ParameterGroup) newContentInstance((digSimConfigTypeParameterGroupClass ==null?(digSimConfigTypeParameterGroupClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType$ParameterGroup")):digSimConfigTypeParameterGroupClass)));
    }

    public static fips.sim.dig.edit.rcfile.GateGroupType createGateGroupType()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.GateGroupType) newContentInstance((gateGroupTypeClass ==null?(gateGroupTypeClass = classForName("fips.sim.dig.edit.rcfile.GateGroupType")):gateGroupTypeClass)));
    }

    public static ParameterGroupType createParameterGroupType()
        throws JAXBException
    {
        return ((ParameterGroupType) newContentInstance((parameterGroupTypeClass ==null?(parameterGroupTypeClass = classForName("fips.sim.dig.edit.rcfile.ParameterGroupType")):parameterGroupTypeClass)));
    }

    public static fips.sim.dig.edit.rcfile.DigSimConfigType.GateGroup createDigSimConfigTypeGateGroup()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType.GateGroup) newContentInstance((digSimConfigTypeGateGroupClass ==null?(digSimConfigTypeGateGroupClass = classForName("fips.sim.dig.edit.rcfile.DigSimConfigType$GateGroup")):digSimConfigTypeGateGroupClass)));
    }

    /**
     * This turns the checked ClassNotFoundException into an Error, so the static block and the
     * ternary field initialisers need no try blocks. Only the message is carried over, and the
     * cause is dropped.
     */
    static Class classForName(String className) {
        try {
            // Class.forName with one argument uses ObjectFactory's own class loader, so every
            // implementation class must be visible from that loader.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Tells the context which root element names this package can unmarshal.
     */
    private static class GrammarInfoImpl
        extends GrammarInfo
    {


        public Class getRootElement(String uri, String local) {
            // A match needs an empty namespace URI. A DigSimConfig element in any namespace, or
            // any other local name, returns null.
            if (("").equals(uri)) {
                if (("DigSimConfig").equals(local)) {
                    // This returns the implementation class, not the interface, because the
                    // unmarshalled object has to be instantiated.
                    return (digSimConfigImplClass ==null?(digSimConfigImplClass = classForName("fips.sim.dig.edit.rcfile.impl.DigSimConfigImpl")):digSimConfigImplClass);
                }
            }
            return null;
        }

        /**
         * The array is a flat list of pairs, namespace URI then local name. The two strings here
         * form one entry, so the length stays even. Keep it in step with getRootElement.
         */
        public String[] getProbePoints() {
            return new String[] {
                (""),(("DigSimConfig"))
            };
        }

        public Class getDefaultImplementation(Class javaContentInterface) {
            return (Class) defaultImpls.get(javaContentInterface);
        }



    }

}
