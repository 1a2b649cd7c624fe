/*
 * A keyed, named group whose one List mixes gates and nested gate groups; GateGroupType.GateGroup
 * extends GateGroupType, so groups can nest within groups.
 */
package fips.sim.dig.edit.rcfile;

import java.util.List;

public interface GateGroupType {



    public String getKey();

    public void setKey(String value);


    public List getGateGroupOrGate();


    public String getName();

    public void setName(String value);




    public interface GateGroup
        extends
            fips.sim.dig.edit.rcfile.GateGroupType
    {


        
    }




    public interface Gate
        extends
            fips.sim.dig.edit.rcfile.GateType
    {


        
    }

}
