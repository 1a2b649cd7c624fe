/*
 * A parameter held as a name and a value, both strings.
 */
package fips.sim.dig.edit.rcfile;

public interface ParameterType {



    public String getValue();

    public void setValue(String value);


    public String getName();

    public void setName(String value);

}
