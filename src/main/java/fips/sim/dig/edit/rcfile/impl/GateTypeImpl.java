/*
 * Binds a gate entry, held as the three XML attributes class, key and name, to string fields in
 * both directions for the JAXB runtime. Reading goes through the nested Unmarshaller, a state
 * machine that stores each attribute's text straight into the fields. Writing goes through
 * serializeAttributes, which emits each non-null field as an attribute. The element has no child
 * content, so the element-level serialize methods are empty, and an element event seen while idle
 * hands control back to the parent handler. createRawValidator supplies a validator built from a
 * schema fragment cached once per class.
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

import fips.sim.dig.edit.rcfile.GateType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GateTypeImpl
    implements GateType, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Returned by getPrimaryInterfaceClass so the runtime can map this implementation back to the
     * GateType interface.
     */
    private final static Class PRIMARY_INTERFACE_CLASS = GateType.class;

    protected String _Key;
    protected String _Name;
    protected String _ClassName;
    /**
     * Static, so it is shared by all instances; it is filled lazily on the first
     * createRawValidator call and reused afterwards.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getKey() {
        return _Key;
    }

    public void setKey(String value) {
        _Key = value;
    }

    public String getName() {
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    public String getClassName() {
        return _ClassName;
    }

    public void setClassName(String value) {
        _ClassName = value;
    }

    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(this, context);
    }

    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS;
    }

    /**
     * Empty because all data lives in attributes, so there is no child element to write.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Writes attributes in the fixed order class, key, name and skips any null field, so an unset
     * property is absent rather than empty. Example: _Key "k1", _ClassName null and _Name "n"
     * produce key="k1" name="n".
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (_ClassName!= null) {
            context.startAttribute("", "class");
            context.text(_ClassName);
            context.endAttribute();
        }
        if (_Key!= null) {
            context.startAttribute("", "key");
            context.text(_Key);
            context.endAttribute();
        }
        if (_Name!= null) {
            context.startAttribute("", "name");
            context.text(_Name);
            context.endAttribute();
        }
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return GateType.class;
    }

    public DocumentDeclaration createRawValidator() {
        // Deserialization runs only while the cached fragment is null, but each call still returns
        // a new declaration wrapping it.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        {
            return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment) ;
        }
    }

    /**
     * States: 0 waits between attributes; 1 and 2 are inside key, before and after its text; 3 and
     * 4 are inside class; 5 and 6 are inside name. Each attribute moves the state from 0 to odd on
     * enter, from odd to even on text, and from even back to 0 on leave.
     */
    public static class Unmarshaller
        extends ContentHandlerEx
    {

        private final GateTypeImpl gateType;

        public Unmarshaller(GateTypeImpl gateType, UnmarshallingContext context) {
            super(context, "-------");
            this.gateType = gateType;
        }

        protected UnmarshallableObject owner() {
            return gateType;
        }

        /**
         * In state 0 the object has no more to read, so an element start belongs to the parent and
         * is passed back; element events in the middle of an attribute go to the base class.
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

        /**
         * Routed like enterElement: an element end in state 0 closes this gate and returns control
         * to the parent handler.
         */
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
            // Only unqualified attributes match, so an attribute with a namespace URI or an
            // unknown name makes the parent take over.
            switch (state) {
                case  0 :
                    if ((("".equals(___uri))&&("name" .equals(___local)))) {
                        state = 5;
                        return ;
                    }
                    if ((("".equals(___uri))&&("key" .equals(___local)))) {
                        state = 1;
                        return ;
                    }
                    if ((("".equals(___uri))&&("class" .equals(___local)))) {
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
                // After key's text is stored, the state returns to 0 and the handler looks for
                // another unread attribute in the order class, key, name. consumeAttribute replays
                // the first one found through enterAttribute, text and leaveAttribute, so the
                // remaining attributes are pulled in from inside this call.
                case  2 :
                    if ((("".equals(___uri))&&("key" .equals(___local)))) {
                        state = 0;
                        int idx = context.getAttribute("", "class");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        idx = context.getAttribute("", "key");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        idx = context.getAttribute("", "name");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        return ;
                    }
                    break;
                // Same finishing step as for key, run after the class text has been stored.
                case  4 :
                    if ((("".equals(___uri))&&("class" .equals(___local)))) {
                        state = 0;
                        int idx = context.getAttribute("", "class");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        idx = context.getAttribute("", "key");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        idx = context.getAttribute("", "name");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        return ;
                    }
                    break;
                // Same finishing step after the name text; when no attribute is left unread, the
                // state stays 0, ready for the element end.
                case  6 :
                    if ((("".equals(___uri))&&("name" .equals(___local)))) {
                        state = 0;
                        int idx = context.getAttribute("", "class");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        idx = context.getAttribute("", "key");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        idx = context.getAttribute("", "name");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                            return ;
                        }
                        return ;
                    }
                    break;
            }
            // Reached when a leave does not match the attribute being read; the base class handles
            // it.
            super.leaveAttribute(___uri, ___local);
        }

        /**
         * Text is stored only in states 1, 3 and 5, while an attribute is open; in state 0 the
         * text belongs to the parent.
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
                        gateType._Key = $value;
                        state = 2;
                        return ;
                    case  3 :
                        gateType._ClassName = $value;
                        state = 4;
                        return ;
                    case  5 :
                        gateType._Name = $value;
                        state = 6;
                        return ;
                }
            } catch (RuntimeException e) {
                // A RuntimeException while storing is reported here instead of escaping the SAX
                // callback.
                handleUnexpectedTextException($value, e);
                return ;
            }
        }

    }

}
