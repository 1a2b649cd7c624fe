/*
 * Holds one gate from the configuration: the menu label, the key used in selection commands and
 * the class name GateSelect instantiates.
 */
package fips.sim.dig.edit;

public class Gate {
    
    String name;
    String key;
    String classname;
    
    public Gate(String name,String key,String classname) {

        this.name=name;
        this.key=key;
        this.classname=classname;
        
    } 
    
    public String getName() {
        return name;
    }
    
    public String getKey() {
        return key;
    }
    
    public String getClassName() {
        return classname;
    }
    
}
