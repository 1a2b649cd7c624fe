/*
 * Maps the top-level DigSimConfig XML element to and from objects through the JAXB reference
 * runtime, while the content of the element is handled by the parent type DigSimConfigTypeImpl.
 * Writing emits the start tag, then the inherited attributes and child elements, then the end tag.
 * Reading runs the nested Unmarshaller as a small state machine that claims the start and end tags
 * itself and passes attributes and child elements to the parent type's unmarshaller. Validation
 * builds a document declaration from a grammar that is loaded once and kept in a static field.
 */
package fips.sim.dig.edit.rcfile.impl;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.ContentHandlerEx;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.sun.xml.bind.validator.ValidatableObject;

import fips.sim.dig.edit.rcfile.DigSimConfig;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DigSimConfigImpl extends DigSimConfigTypeImpl implements XMLSerializable, ValidatableObject, UnmarshallableObject, RIElement, DigSimConfig {

    /**
     * Together with the local name below, this identifies the element that this class is bound to.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "DigSimConfig";
    }

    /**
     * Each call builds a fresh state machine bound to this object, so that the parsed values land
     * in this instance.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new DigSimConfigImpl.Unmarshaller(this, context);
    }

    private final static Class PRIMARY_INTERFACE_CLASS = DigSimConfig.class;

    /**
     * The steps must run in this order for the serializer: attributes are accepted only between
     * startElement and endAttributes, and the inherited child elements follow after that.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "DigSimConfig");
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeElements(context);
        context.endElement();
    }

    /**
     * Left empty because serializeElements already writes this element's tag and attributes in one
     * step.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * States: 0 = before the start tag, 1 = start tag read, 2 = content read,
     * 3 = end tag read (events go back to the parent handler).
     */
    public static class Unmarshaller
        extends com.sun.xml.bind.unmarshaller.ContentHandlerEx
    {

        /**
         * The second constructor argument is passed to the base handler unchanged.
         */
        public Unmarshaller(DigSimConfigImpl digSimConfigImpl, UnmarshallingContext context) {
            super(context, "----");
            this.digSimConfigImpl = digSimConfigImpl;
        }

        protected UnmarshallableObject owner() {
            return digSimConfigImpl;
        }

        /**
         * In state 3 the element is finished, so any further start tag belongs to the enclosing
         * handler and is passed back to it.
         */
        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            int ___authState = super.state;
            if (___authState == 3) {
                revertToParentFromEnterElement(___uri, ___local, __atts);
                return ;
            }
            if (___authState == 0) {
                // Only the DigSimConfig tag is accepted here. Its attributes are pushed onto the
                // context so that they can be looked up and consumed, and the stack entry is
                // removed again when the end tag arrives in state 2.
                if ("DigSimConfig".equals(___local)&&"".equals(___uri)) {
                    context.pushAttributes(__atts);
                    state = 1;
                    // The nested checks consume at most one attribute per call, trying comment
                    // first, then ignoreparentgates, then ignoreparentparams. A consumed attribute
                    // is then seen in state 1, where enterAttribute passes it to the parent type's
                    // unmarshaller.
                    int idx = context.getAttribute("", "comment");
                    if (idx>= 0) {
                        context.consumeAttribute(idx);
                    } else {
                        idx = context.getAttribute("", "ignoreparentgates");
                        if (idx>= 0) {
                            context.consumeAttribute(idx);
                        } else {
                            idx = context.getAttribute("", "ignoreparentparams");
                            if (idx>= 0) {
                                context.consumeAttribute(idx);
                            }
                        }
                    }
                    return ;
                }
            } else if (___authState == 1) {
                // Each of the four child element names starts a parent-type unmarshaller on the
                // same object. When that unmarshaller finishes, leaveChild is called with 2 and
                // this handler moves to state 2.
                if ("GateGroup".equals(___local)&&"".equals(___uri)) {
                    spawnSuperClassFromEnterElement(new DigSimConfigTypeImpl.Unmarshaller(digSimConfigImpl, context), 2, ___uri, ___local, __atts);
                    return ;
                } else {
                    if ("Parameter".equals(___local)&&"".equals(___uri)) {
                        spawnSuperClassFromEnterElement(new DigSimConfigTypeImpl.Unmarshaller(digSimConfigImpl, context), 2, ___uri, ___local, __atts);
                        return ;
                    } else {
                        if ("Gate".equals(___local)&&"".equals(___uri)) {
                            spawnSuperClassFromEnterElement(new DigSimConfigTypeImpl.Unmarshaller(digSimConfigImpl, context), 2, ___uri, ___local, __atts);
                            return ;
                        } else {
                            if ("ParameterGroup".equals(___local)&&"".equals(___uri)) {
                                spawnSuperClassFromEnterElement(new DigSimConfigTypeImpl.Unmarshaller(digSimConfigImpl, context), 2, ___uri, ___local, __atts);
                                return ;
                            }
                        }
                    }
                }
            }
            // Start tags that match no case above go to the base handler.
            super.enterElement(___uri, ___local, __atts);
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            int ___authState = super.state;
            if (___authState == 3) {
                revertToParentFromLeaveElement(___uri, ___local);
                return ;
            }
            // An end tag in state 1 means that no child element has moved the state to 2 yet. It
            // is therefore still routed through the parent-type unmarshaller, with 2 as the state
            // to return to.
            if (___authState == 1) {
                if ("DigSimConfig".equals(___local)&&"".equals(___uri)) {
                    spawnSuperClassFromLeaveElement(new DigSimConfigTypeImpl.Unmarshaller(digSimConfigImpl, context), 2, ___uri, ___local);
                    return ;
                }
            } else {
                if (___authState == 2) {
                    // The end tag in state 2 completes the element. It drops the attributes pushed
                    // at the start tag and moves to state 3, so that later events return to the
                    // parent handler.
                    if ("DigSimConfig".equals(___local)&&"".equals(___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                }
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            int ___authState = super.state;
            if (___authState == 3) {
                revertToParentFromEnterAttribute(___uri, ___local);
                return ;
            }
            // These three attribute names are the ones tried at the start tag. They are owned by
            // the parent type, so they are handed to a new parent-type unmarshaller that returns
            // at state 2.
            if (___authState == 1) {
                if ("ignoreparentparams".equals(___local)&&"".equals(___uri)) {
                    spawnSuperClassFromEnterAttribute(new DigSimConfigTypeImpl.Unmarshaller(digSimConfigImpl, context), 2, ___uri, ___local);
                    return ;
                } else {
                    if ("comment".equals(___local)&&"".equals(___uri)) {
                        spawnSuperClassFromEnterAttribute(new DigSimConfigTypeImpl.Unmarshaller(digSimConfigImpl, context), 2, ___uri, ___local);
                        return ;
                    } else {
                        if ("ignoreparentgates".equals(___local)&&"".equals(___uri)) {
                            spawnSuperClassFromEnterAttribute(new DigSimConfigTypeImpl.Unmarshaller(digSimConfigImpl, context), 2, ___uri, ___local);
                            return ;
                        }
                    }
                }
            }
            super.enterAttribute(___uri, ___local);
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            int ___authState = super.state;
            if (___authState == 3) {
                revertToParentFromLeaveAttribute(___uri, ___local);
                return ;
            }
            super.leaveAttribute(___uri, ___local);
        }

        /**
         * Text is acted on only in state 3, where it goes back to the enclosing handler. In every
         * other state it is ignored here, and a RuntimeException raised while it is handled is
         * passed on as unexpected text.
         */
        public void text(String value)
            throws UnreportedException
        {
            try {
                int ___authState = super.state;
                if (___authState == 3) {
                    revertToParentFromText(value);
                    return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        public void leaveChild(int nextState)
            throws UnreportedException
        {
            // State 2 is the only return state given to the child unmarshallers created above, so
            // it is handled here and any other value goes to the base handler.
            if (nextState == 2) {
                state = 2;
                return ;
            }
            super.leaveChild(nextState);
        }

        private final DigSimConfigImpl digSimConfigImpl;
    }


    /**
     * Returns the same class object as getPrimaryInterface.
     */
    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS;
    }

    public Class getPrimaryInterface() {
        return DigSimConfig.class;
    }

    private static Grammar schemaFragment;

    /**
     * The grammar is deserialized only on the first call and then cached in a static field shared
     * by all instances. Every call still returns a new REDocumentDeclaration built over that
     * cached grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

}
