/*
 * A node of the configured gate tree: its key is the last element of its path (null for a null
 * root path), and its entries are fetched again from the RCFile on every getContent call.
 */
package fips.sim.dig.edit;

public class GateGroup {
    
    RCFile rcfile;
    String[] path;
    String name;
    
    protected GateGroup(RCFile rcfile,String[] path,String name) {
        this.rcfile     =rcfile;
        this.path       =path;
        this.name       =name;
    }
    
    public String getKey() {
        return path==null?null:path[path.length-1];
    }
    
    public String getName() {
        return name;
    }
    
    public Object[] getContent() {
        return rcfile.getGateGroupContent(path);
    }

}
