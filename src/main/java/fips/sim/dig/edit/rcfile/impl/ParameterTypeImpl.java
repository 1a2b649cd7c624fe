/*
 * Maps a parameter, held as the two XML attributes name and value, onto string fields for the JAXB
 * runtime. Reading goes through the nested Unmarshaller state machine, and writing goes through
 * serializeAttributes. The element has no child content, so element events while idle return
 * control to the parent handler and the element-level serialize methods are empty.
 * createRawValidator builds validators from a schema fragment cached in a static field.
 */
package fips.sim.dig.edit.rcfile.impl;

import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.ContentHandlerEx;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.validator.ValidatableObject;

import fips.sim.dig.edit.rcfile.ParameterType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParameterTypeImpl
    implements ParameterType, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    private final static Class PRIMARY_INTERFACE_CLASS = ParameterType.class;

    protected String _Value;
    protected String _Name;
    /**
     * Shared by all instances and deserialized only on the first createRawValidator call.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public String getName() {
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(this, context);
    }

    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS;
    }

    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Emits name before value, each only when non-null. For example, _Name "gain" with _Value null
     * writes just name="gain".
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (_Name!= null) {
            context.startAttribute("", "name");
            context.text(_Name);
            context.endAttribute();
        }
        if (_Value!= null) {
            context.startAttribute("", "value");
            context.text(_Value);
            context.endAttribute();
        }
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return ParameterType.class;
    }

    /**
     * Each call wraps the cached grammar in a new REDocumentDeclaration, so separate calls get
     * separate declarations.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        {
            return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment) ;
        }
    }

    /**
     * States: 0 is idle between attributes; 1 and 2 are inside value, before and after its text; 3
     * and 4 are inside name in the same way. Enter moves the state from 0 to odd, text from odd to
     * even, and leave from even back to 0.
     */
    public static class Unmarshaller
        extends ContentHandlerEx
    {

        private final ParameterTypeImpl parameterType;

        public Unmarshaller(ParameterTypeImpl parameterType, UnmarshallingContext context) {
            super(context, "-----");
            this.parameterType = parameterType;
        }

        protected UnmarshallableObject owner() {
            return parameterType;
        }

        /**
         * Only in state 0 is an element start treated as the end of this object and handed to the
         * parent.
         */
        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch (state) {
                case  0 :
                    revertToParentFromEnterElement(___uri, ___local, __atts);
                    return ;
                default:
                    super.enterElement(___uri, ___local, __atts);
                    break;
            }
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  0 :
                    revertToParentFromLeaveElement(___uri, ___local);
                    return ;
                default:
                    super.leaveElement(___uri, ___local);
                    break;
            }
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            // Only unqualified value and name are accepted; anything else, including a namespaced
            // attribute with the same local name, goes back to the parent.
            switch (state) {
                case  0 :
                    if ((("".equals(___uri))&&("value" .equals(___local)))) {
                        state = 1;
                        return ;
                    }
                    if ((("".equals(___uri))&&("name" .equals(___local)))) {
                        state = 3;
                        return ;
                    }
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local);
                    break;
            }
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  0 :
                    revertToParentFromLeaveAttribute(___uri, ___local);
                    return ;
                // Back in state 0, the handler looks for an unread name and then value, and
                // consumes the first it finds. That runs the attribute through this same state
                // machine; with none left, the state stays 0.
                case  2 :
                    if ((("".equals(___uri))&&("value" .equals(___local)))) {
                        state = 0;
                        int idx = context.getAttribute("", "name");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        idx = context.getAttribute("", "value");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        return ;
                    }
                    break;
                // Identical finishing step after the name text, so either attribute order ends in
                // state 0.
                case  4 :
                    if ((("".equals(___uri))&&("name" .equals(___local)))) {
                        state = 0;
                        int idx = context.getAttribute("", "name");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        idx = context.getAttribute("", "value");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        return ;
                    }
                    break;
            }
            // A leave that does not close the open attribute falls to the base class.
            super.leaveAttribute(___uri, ___local);
        }

        /**
         * Only states 1 and 3 keep the text; in state 0 it is handed to the parent.
         */
        public void text(String $value)
            throws UnreportedException
        {
            try {
                switch (state) {
                    case  0 :
                        revertToParentFromText($value);
                        return ;
                    case  1 :
                        parameterType._Value = $value;
                        state = 2;
                        return ;
                    case  3 :
                        parameterType._Name = $value;
                        state = 4;
                        return ;
                }
            } catch (RuntimeException e) {
                // Runtime failures while storing are routed to the context's handler rather than
                // thrown from the SAX callback.
                handleUnexpectedTextException($value, e);
                return ;
            }
        }

    }

}
