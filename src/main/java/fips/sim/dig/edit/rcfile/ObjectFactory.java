/*
 * Builds the JAXB context for this package and hands out new instances of its content types. The
 * static block fills defaultImpls, a map from each content interface to its implementation class,
 * and GrammarInfoImpl answers getDefaultImplementation from that map and names the single root
 * element. Each createX method goes through newContentInstance, which constructs a fresh
 * ObjectFactory, calls newInstance on it with the requested interface, and casts the result back
 * to that interface.
 */
package fips.sim.dig.edit.rcfile;

import com.sun.xml.bind.GrammarInfo;

import javax.xml.bind.JAXBException;

public class ObjectFactory
    extends com.sun.xml.bind.DefaultJAXBContextImpl
{

    /**
     * Content interface to implementation class, answered by GrammarInfoImpl.getDefaultImplementation.
     */
    static final java.util.HashMap defaultImpls = new java.util.HashMap();

    static {
        // Each content interface, nested ones included, needs an entry here, because an interface
        // without one makes getDefaultImplementation return null.
        defaultImpls.put(
            DigSimConfig.class, fips.sim.dig.edit.rcfile.impl.DigSimConfigImpl.class);
        // Nested interfaces sharing a simple name, such as DigSimConfigType.Gate and
        // GateGroupType.Gate, are separate keys mapped to separate implementation classes.
        defaultImpls.put(
            DigSimConfigType.Gate.class, fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl.GateImpl.class);
        defaultImpls.put(
            GateGroupType.GateGroup.class, fips.sim.dig.edit.rcfile.impl.GateGroupTypeImpl.GateGroupImpl.class);
        defaultImpls.put(
            ParameterType.class, fips.sim.dig.edit.rcfile.impl.ParameterTypeImpl.class);
        defaultImpls.put(
            DigSimConfigType.class, fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl.class);
        defaultImpls.put(
            GateType.class, fips.sim.dig.edit.rcfile.impl.GateTypeImpl.class);
        defaultImpls.put(
            GateGroupType.Gate.class, fips.sim.dig.edit.rcfile.impl.GateGroupTypeImpl.GateImpl.class);
        defaultImpls.put(
            ParameterGroupType.Parameter.class, fips.sim.dig.edit.rcfile.impl.ParameterGroupTypeImpl.ParameterImpl.class);
        defaultImpls.put(
            DigSimConfigType.Parameter.class, fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl.ParameterImpl.class);
        defaultImpls.put(
            ParameterGroupType.ParameterGroup.class, fips.sim.dig.edit.rcfile.impl.ParameterGroupTypeImpl.ParameterGroupImpl.class);
        defaultImpls.put(
            DigSimConfigType.ParameterGroup.class, fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl.ParameterGroupImpl.class);
        defaultImpls.put(
            GateGroupType.class, fips.sim.dig.edit.rcfile.impl.GateGroupTypeImpl.class);
        defaultImpls.put(
            ParameterGroupType.class, fips.sim.dig.edit.rcfile.impl.ParameterGroupTypeImpl.class);
        defaultImpls.put(
            DigSimConfigType.GateGroup.class, fips.sim.dig.edit.rcfile.impl.DigSimConfigTypeImpl.GateGroupImpl.class);
    }

    /**
     * Hands a new GrammarInfoImpl to the base context, and every such instance reads the same
     * static defaultImpls map.
     */
    public ObjectFactory() {
        super(new GrammarInfoImpl());
    }


    /**
     * Calling this static method first runs the static block, so the registrations are already in
     * place when the call is delegated to a context of this package.
     */
    public static Object newContentInstance(Class javaContentInterface)
        throws JAXBException
    {
        // Every call constructs a new ObjectFactory, and with it a new GrammarInfoImpl, before
        // asking for the instance.
        return new ObjectFactory().newInstance(javaContentInterface);
    }

    /**
     * The casts in these create methods hold only while each map entry points at a class
     * implementing its key interface; otherwise they throw ClassCastException.
     */
    public static DigSimConfig createDigSimConfig()
        throws JAXBException
    {
        return ((DigSimConfig) newContentInstance(DigSimConfig.class));
    }

    /**
     * Creates the DigSimConfigType.Gate variant; createGateGroupTypeGate creates the separate
     * GateGroupType.Gate one.
     */
    public static fips.sim.dig.edit.rcfile.DigSimConfigType.Gate createDigSimConfigTypeGate()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType.Gate) newContentInstance(DigSimConfigType.Gate.class));
    }

    public static fips.sim.dig.edit.rcfile.GateGroupType.GateGroup createGateGroupTypeGateGroup()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.GateGroupType.GateGroup) newContentInstance(GateGroupType.GateGroup.class));
    }

    public static ParameterType createParameterType()
        throws JAXBException
    {
        return ((ParameterType) newContentInstance(ParameterType.class));
    }

    public static fips.sim.dig.edit.rcfile.DigSimConfigType createDigSimConfigType()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType) newContentInstance(DigSimConfigType.class));
    }

    public static fips.sim.dig.edit.rcfile.GateType createGateType()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.GateType) newContentInstance(GateType.class));
    }

    public static fips.sim.dig.edit.rcfile.GateGroupType.Gate createGateGroupTypeGate()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.GateGroupType.Gate) newContentInstance(GateGroupType.Gate.class));
    }

    public static fips.sim.dig.edit.rcfile.ParameterGroupType.Parameter createParameterGroupTypeParameter()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.ParameterGroupType.Parameter) newContentInstance(ParameterGroupType.Parameter.class));
    }

    public static fips.sim.dig.edit.rcfile.DigSimConfigType.Parameter createDigSimConfigTypeParameter()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType.Parameter) newContentInstance(DigSimConfigType.Parameter.class));
    }

    public static fips.sim.dig.edit.rcfile.ParameterGroupType.ParameterGroup createParameterGroupTypeParameterGroup()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.ParameterGroupType.ParameterGroup) newContentInstance(ParameterGroupType.ParameterGroup.class));
    }

    public static fips.sim.dig.edit.rcfile.DigSimConfigType.ParameterGroup createDigSimConfigTypeParameterGroup()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType.ParameterGroup) newContentInstance(DigSimConfigType.ParameterGroup.class));
    }

    public static fips.sim.dig.edit.rcfile.GateGroupType createGateGroupType()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.GateGroupType) newContentInstance(GateGroupType.class));
    }

    public static ParameterGroupType createParameterGroupType()
        throws JAXBException
    {
        return ((ParameterGroupType) newContentInstance(ParameterGroupType.class));
    }

    public static fips.sim.dig.edit.rcfile.DigSimConfigType.GateGroup createDigSimConfigTypeGateGroup()
        throws JAXBException
    {
        return ((fips.sim.dig.edit.rcfile.DigSimConfigType.GateGroup) newContentInstance(DigSimConfigType.GateGroup.class));
    }

    /**
     * Supplies the base context with this package's grammar: the root element lookup, the probe
     * points and the interface-to-class lookup.
     */
    private static class GrammarInfoImpl
        extends GrammarInfo
    {


        /**
         * Only a uri equal to the empty string together with local name DigSimConfig yields
         * DigSimConfigImpl; any other pair, such as that uri with local name Gate, returns null.
         */
        public Class getRootElement(String uri, String local) {
            if (("").equals(uri)) {
                if (("DigSimConfig").equals(local)) {
                    return fips.sim.dig.edit.rcfile.impl.DigSimConfigImpl.class;
                }
            }
            return null;
        }

        /**
         * Returns one uri/local pair, the empty uri followed by DigSimConfig, which is the same
         * single pair getRootElement accepts.
         */
        public String[] getProbePoints() {
            return new String[] {
                (""),(("DigSimConfig"))
            };
        }

        /**
         * Plain lookup in the static map: an unregistered class, or a null argument, gives null.
         */
        public Class getDefaultImplementation(Class javaContentInterface) {
            return (Class) defaultImpls.get(javaContentInterface);
        }



    }

}
