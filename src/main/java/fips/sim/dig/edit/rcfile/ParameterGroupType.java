/*
 * A keyed parameter group whose one List holds parameters and nested parameter groups; unlike
 * GateGroupType it has no name property.
 */
package fips.sim.dig.edit.rcfile;

import java.util.List;

public interface ParameterGroupType {



    public String getKey();

    public void setKey(String value);


    public List getParameterGroupOrParameter();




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

}
