/*
 * Content model of the root element: two boolean flags and a comment, plus one List that mixes
 * gates, gate groups and parameters. The nested Gate, GateGroup, Parameter and ParameterGroup
 * interfaces give each child kind its own type, and ObjectFactory maps each of them to its own
 * implementation class.
 */
package fips.sim.dig.edit.rcfile;

import java.util.List;

public interface DigSimConfigType {



    public boolean isIgnoreParentParams();

    public void setIgnoreParentParams(boolean value);


    public String getComment();

    public void setComment(String value);


    public boolean isIgnoreParentGates();

    public void setIgnoreParentGates(boolean value);


    public List getGateOrGateGroupOrParameter();




    public interface ParameterGroup
        extends
            fips.sim.dig.edit.rcfile.ParameterGroupType
    {


        
    }




    public interface Parameter
        extends
            fips.sim.dig.edit.rcfile.ParameterType
    {


        
    }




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
