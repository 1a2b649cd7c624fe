/*
 * Marks the DigSimConfigType content as a JAXB root element.
 */
package fips.sim.dig.edit.rcfile;

public interface DigSimConfig
    extends
        javax.xml.bind.Element, fips.sim.dig.edit.rcfile.DigSimConfigType
{


    
}
