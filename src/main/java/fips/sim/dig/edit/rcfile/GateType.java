/*
 * A gate entry described by a key, a name and a class name, each a string.
 */
package fips.sim.dig.edit.rcfile;

public interface GateType {



    public String getKey();

    public void setKey(String value);


    public String getName();

    public void setName(String value);


    public String getClassName();

    public void setClassName(String value);

}
