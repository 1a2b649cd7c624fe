/*
 * Gives access to one node of the RCFile parameter tree, addressed by a path of keys. Reads and
 * writes go straight to the RCFile with this path, and subgroups are reached by appending a key.
 * Rectangles are stored as the text "x,y,width,height".
 */
package fips.sim.dig.edit;

import java.awt.Rectangle;

public class ParameterGroup {

    RCFile rcfile;
    String[] path;
    
    public ParameterGroup(RCFile rcfile,String[] path) {

          this.rcfile=rcfile;
          this.path  =path;
          
    }

    /**
     * liefert den Wert eines Parameters dieser Gruppe
     */
    public String getParameter(String param) {
        return rcfile.getParameter(path,param);
          
    }

    /**
     * set Parameter
     *@param param name des Parameters
     *@param val neuer Wert
     */
    public void setParameter(String param,String val) {

        rcfile.setParameter(
            path,
            param,
            val
        );
        
    }
    
    public ParameterGroup getGroup(String key) {
        return rcfile.getParameterGroup(appendPath(key));
    }
    
    public void createGroup(String key) {
        rcfile.createParameterGroup(appendPath(key));
    }
    
    /**
     * Example: "10,20,300,250" gives commas at 2, 5 and 9, so x=10, y=20, width=300 and
     * height=250. Missing commas give -1 and an IndexOutOfBoundsException; extra commas leave a
     * comma in the height; both cases return null.
     */
    public Rectangle getBounds(String param) {

        String val = getParameter(param);

        if (val==null) {
            return null;
        }
        
        try {
            Rectangle bounds=new Rectangle();
            int s= val.indexOf(',');
            int e= val.indexOf(',',s+1);
            int f= val.indexOf(',',e+1);
            
            bounds.x    =     Integer.parseInt(val.substring(0,s));
            bounds.y    =     Integer.parseInt(val.substring(s+1,e));
            bounds.width=     Integer.parseInt(val.substring(e+1,f));
            bounds.height=    Integer.parseInt(val.substring(f+1,val.length()));
            return bounds;
        } catch (NumberFormatException | IndexOutOfBoundsException nfe) {
            System.err.println("TRACE\tfips.sim.dig.edit.ParameterGroup#67: failed to parse bounds "+val);
            return null;
        }
        
    }

    /**
     * Writes the same comma-separated form that getBounds reads.
     */
    public void setBounds(String param,Rectangle val) {
        String valstr =
            Integer.toString(val.x)         +","+
            Integer.toString(val.y)         +","+
            Integer.toString(val.width)     +","+
            Integer.toString(val.height)
        ;
        setParameter(param,valstr);
    }    

    
    /**
     * Builds a new array and leaves path untouched; a null path is the root, so appending "editor"
     * there gives {"editor"}.
     */
    private String[] appendPath(String key) {
        String[] sp=null;
        if (path==null) {
            sp=new String[1];
        } else {
            sp=new String[path.length+1];
            System.arraycopy(path,0,sp,0,path.length);
        }
        sp[sp.length-1]=key;
        return sp;
    }
    
}
