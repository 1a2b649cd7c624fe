/*
 * Maps one XML configuration fragment to objects and back. The outer class holds a comment string,
 * two booleans that each have a presence flag, and an ordered mixed list of Gate, GateGroup,
 * Parameter and ParameterGroup element objects. For reading, an UnmarshallingContext drives the
 * nested Unmarshaller state machines with enter, leave and text events. The outer handler appends
 * one element object to the list for each child element it recognises. Each element class's
 * handler matches its own start tag and passes attributes and content to the handler of the type
 * it extends. For writing, serializeAttributes emits the outer attributes, serializeElements walks
 * the list in order, and each element class opens its own tag, writes its base type's attributes
 * and content, then closes the tag.
 */
package fips.sim.dig.edit.rcfile.impl;

import com.sun.msv.datatype.xsd.BooleanType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.ContentHandlerEx;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.sun.xml.bind.validator.ValidatableObject;

import fips.sim.dig.edit.rcfile.DigSimConfigType;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The nested Unmarshaller writes this object's protected fields directly, not through the setters,
 * so renaming or retyping a field means changing that handler as well.
 */
public class DigSimConfigTypeImpl implements DigSimConfigType, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * getPrimaryInterfaceClass returns this value, and getPrimaryInterface returns the same class
     * literal.
     */
    private final static Class PRIMARY_INTERFACE_CLASS = DigSimConfigType.class;

    /**
     * A null value means no comment attribute: serializeAttributes skips it. When unmarshalled, it
     * holds the attribute text exactly as received, with no whitespace processing.
     */
    protected String _Comment;
    /**
     * Reads false until it is set, so check has_IgnoreParentGates to tell an explicit false from
     * an absent attribute.
     */
    protected boolean _IgnoreParentGates;
    /**
     * Becomes true through the setter or when the attribute is unmarshalled, and nothing here
     * resets it. While it is false, serializeAttributes leaves the attribute out entirely.
     */
    protected boolean has_IgnoreParentGates;
    protected boolean _IgnoreParentParams;
    /**
     * The presence flag for _IgnoreParentParams, with the same rules as has_IgnoreParentGates: it
     * is set by the setter or the unmarshaller, and output is skipped while it is false.
     */
    protected boolean has_IgnoreParentParams;
    /**
     * Entries are kept in document order: the unmarshaller appends each recognised child in the
     * order its start tag arrives, and serializeElements writes them back in list order.
     */
    protected ArrayList _GateOrGateGroupOrParameter = new ArrayList();

    /**
     * Returns false both when the attribute was absent and when it was explicitly false. Only the
     * protected has_ flag tells the two apart.
     */
    public boolean isIgnoreParentParams() {
        return _IgnoreParentParams;
    }

    /**
     * Even setIgnoreParentParams(false) sets the presence flag, so serializeAttributes will then
     * write ignoreparentparams="false" instead of omitting the attribute.
     */
    public void setIgnoreParentParams(boolean value) {
        _IgnoreParentParams = value;
        has_IgnoreParentParams = true;
    }

    public String getComment() {
        return _Comment;
    }

    /**
     * Passing null removes the comment attribute from the output, because serializeAttributes
     * writes it only when the field is non-null.
     */
    public void setComment(String value) {
        _Comment = value;
    }

    public boolean isIgnoreParentGates() {
        return _IgnoreParentGates;
    }

    /**
     * As with the other boolean setter, any call marks the value present, so the attribute is
     * always written from then on.
     */
    public void setIgnoreParentGates(boolean value) {
        _IgnoreParentGates = value;
        has_IgnoreParentGates = true;
    }

    /**
     * Returns the backing list itself, not a copy, so entries a caller adds or removes are what
     * gets serialized. Every entry must implement XMLSerializable, or the casts in the three
     * serialize methods throw ClassCastException.
     */
    public List getGateOrGateGroupOrParameter() {
        return _GateOrGateGroupOrParameter;
    }

    /**
     * Each call builds a fresh handler bound to this object, so unmarshalled values land in this
     * instance's fields and list.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new DigSimConfigTypeImpl.Unmarshaller(this, context);
    }

    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS;
    }

    /**
     * Emits no wrapper tag of its own. Each entry is written as element content in list order, and
     * the element classes below open and close their own tags. An empty list writes nothing.
     */
    public void serializeElements(XMLSerializer context) throws SAXException {
        int idx = 0;
        int total = _GateOrGateGroupOrParameter.size();
        while (idx != total) {
            context.childAsElements(((XMLSerializable) _GateOrGateGroupOrParameter.get(idx++)));
        }
    }

    /**
     * Children are asked for attributes first, then this object writes its own attributes in the
     * fixed order comment, ignoreparentgates, ignoreparentparams. The four element classes in this
     * file have empty serializeAttributes, so entries of those types add nothing in this pass.
     */
    public void serializeAttributes(XMLSerializer context) throws SAXException {
        int idx = 0;
        int total = _GateOrGateGroupOrParameter.size();
        while (idx != total) {
            context.childAsAttributes(((XMLSerializable) _GateOrGateGroupOrParameter.get(idx++)));
        }
        // A null comment is skipped, while an empty but non-null comment is still written as an
        // attribute.
        if (_Comment!= null) {
            context.startAttribute("", "comment");
            context.text(_Comment);
            context.endAttribute();
        }
        // This uses the presence flag rather than the value, so an unset false is omitted but a
        // set false is written.
        if (has_IgnoreParentGates) {
            context.startAttribute("", "ignoreparentgates");
            // BooleanType.save turns the Boolean into its XML Schema lexical form, so a true field
            // is written as the text "true".
            context.text(BooleanType.save(new Boolean(_IgnoreParentGates)));
            context.endAttribute();
        }
        if (has_IgnoreParentParams) {
            context.startAttribute("", "ignoreparentparams");
            context.text(BooleanType.save(new Boolean(_IgnoreParentParams)));
            context.endAttribute();
        }
    }

    /**
     * Only delegates to the children. This object writes its own attribute values inline in
     * serializeAttributes, and the element classes here leave this hook empty.
     */
    public void serializeAttributeBodies(XMLSerializer context) throws SAXException {
        int idx = 0;
        int total = _GateOrGateGroupOrParameter.size();
        while (idx != total) {
            context.childAsAttributeBodies(((XMLSerializable) _GateOrGateGroupOrParameter.get(idx++)));
        }
    }

    public Class getPrimaryInterface() {
        return DigSimConfigType.class;
    }

    /**
     * The grammar is built lazily on the first call from any instance and stored in the static
     * field, and later calls reuse it. Each call still returns a new REDocumentDeclaration over
     * that shared grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Shared by all instances of this class and null until the first createRawValidator call. Each
     * element class below keeps a separate field of its own with the same name.
     */
    private static Grammar schemaFragment;

    /**
     * Event-driven parser for the outer object. State 0 is the resting state, where child elements
     * and attributes are accepted. Each attribute uses a pair of states: 1 then 2 for
     * ignoreparentparams, 3 then 4 for comment, 5 then 6 for ignoreparentgates. enterAttribute
     * picks the first state of the pair, text stores the value and moves to the second, and the
     * matching leaveAttribute returns to 0 through goto0.
     */
    public static class Unmarshaller
        extends ContentHandlerEx
    {


        /**
         * The target receives every parsed value; the handler keeps no copy of its own.
         */
        public Unmarshaller(DigSimConfigTypeImpl target, UnmarshallingContext context) {
            super(context, "-------");
            this.target = target;
        }

        /**
         * Reports the object being filled to the ContentHandlerEx base class.
         */
        protected UnmarshallableObject owner() {
            return target;
        }

        /**
         * Child elements are recognised only in state 0. Element events arriving while an
         * attribute is being read fall to the base class instead.
         */
        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch (state) {
                // Each recognised child spawns its element class's handler with return state 0,
                // and the returned object is appended at once. For example, content
                // <Gate/><Parameter/><Gate/> produces a list of GateImpl, ParameterImpl, GateImpl.
                case  0 :
                    if ("".equals(___uri)&&"GateGroup".equals(___local)) {
                        target._GateOrGateGroupOrParameter.add(((DigSimConfigTypeImpl.GateGroupImpl) spawnChildFromEnterElement(DigSimConfigTypeImpl.GateGroupImpl.class, 0, ___uri, ___local, __atts)));
                        return ;
                    }
                    if ("".equals(___uri)&&"Parameter".equals(___local)) {
                        target._GateOrGateGroupOrParameter.add(((DigSimConfigTypeImpl.ParameterImpl) spawnChildFromEnterElement(DigSimConfigTypeImpl.ParameterImpl.class, 0, ___uri, ___local, __atts)));
                        return ;
                    }
                    if ("".equals(___uri)&&"Gate".equals(___local)) {
                        target._GateOrGateGroupOrParameter.add(((DigSimConfigTypeImpl.GateImpl) spawnChildFromEnterElement(DigSimConfigTypeImpl.GateImpl.class, 0, ___uri, ___local, __atts)));
                        return ;
                    }
                    if ("".equals(___uri)&&"ParameterGroup".equals(___local)) {
                        target._GateOrGateGroupOrParameter.add(((DigSimConfigTypeImpl.ParameterGroupImpl) spawnChildFromEnterElement(DigSimConfigTypeImpl.ParameterGroupImpl.class, 0, ___uri, ___local, __atts)));
                        return ;
                    }
                    // Any other element start in state 0 is passed back to the enclosing handler
                    // through revertToParentFromEnterElement, so an unknown element is not added
                    // to the list.
                    revertToParentFromEnterElement(___uri, ___local, __atts);
                    return ;
                default:
                    super.enterElement(___uri, ___local, __atts);
                    break;
            }
        }

        /**
         * An end tag seen in the resting state belongs to the enclosing element, so it is passed
         * back to the parent handler.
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

        /**
         * Only state 0 accepts a new attribute. Each name moves to the first state of its pair,
         * where the next text event supplies the value.
         */
        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  0 :
                    if ("".equals(___uri)&&"ignoreparentparams".equals(___local)) {
                        state = 1;
                        return ;
                    }
                    if ("".equals(___uri)&&"ignoreparentgates".equals(___local)) {
                        state = 5;
                        return ;
                    }
                    if ("".equals(___uri)&&"comment".equals(___local)) {
                        state = 3;
                        return ;
                    }
                    // An attribute with none of the three names is handed to the enclosing
                    // handler, not dropped here.
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local);
                    break;
            }
        }

        /**
         * Each value state closes only on the same attribute name. Trace:
         * enterAttribute("comment") gives 3, text("x") stores "x" and gives 4,
         * leaveAttribute("comment") calls goto0, which returns to 0 and looks for further
         * attributes.
         */
        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                // State 6 follows the ignoreparentgates text; a different name here falls through
                // to the base class.
                case  6 :
                    if ("".equals(___uri)&&"ignoreparentgates".equals(___local)) {
                        goto0();
                        return ;
                    }
                    super.leaveAttribute(___uri, ___local);
                    break;
                // A leaveAttribute in the resting state was not opened by this handler, so it goes
                // back to the parent.
                case  0 :
                    revertToParentFromLeaveAttribute(___uri, ___local);
                    return ;
                // State 2 follows the ignoreparentparams text.
                case  2 :
                    if ("".equals(___uri)&&"ignoreparentparams".equals(___local)) {
                        goto0();
                        return ;
                    }
                    super.leaveAttribute(___uri, ___local);
                    break;
                // State 4 follows the comment text.
                case  4 :
                    if ("".equals(___uri)&&"comment".equals(___local)) {
                        goto0();
                        return ;
                    }
                    super.leaveAttribute(___uri, ___local);
                    break;
                default:
                    super.leaveAttribute(___uri, ___local);
                    break;
            }
        }

        public void text(String value)
            throws UnreportedException
        {
            try {
                // The switch has no default, so text arriving in states 2, 4 or 6 (after a value
                // was already stored) falls out with no effect.
                switch (state) {
                    case  0 :
                        // Text in the resting state is not part of this object, so the enclosing
                        // handler receives it.
                        revertToParentFromText(value);
                        return ;
                    case  3 :
                        // The comment keeps its text verbatim, spaces included, unlike the two
                        // booleans below.
                        target._Comment = value;
                        state = 4;
                        return ;
                    case  5 :
                        // Whitespace is collapsed before parsing, so " true " becomes "true" and
                        // then true. The presence flag is set as well, so the value is written
                        // back out on serialization.
                        target._IgnoreParentGates = BooleanType.load(WhiteSpaceProcessor.collapse(value));
                        target.has_IgnoreParentGates = true;
                        state = 6;
                        return ;
                    case  1 :
                        // The same collapse-and-parse path as ignoreparentgates, ending in state 2
                        // instead of 6.
                        target._IgnoreParentParams = BooleanType.load(WhiteSpaceProcessor.collapse(value));
                        target.has_IgnoreParentParams = true;
                        state = 2;
                        return ;
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while converting the text, including one from the
                // boolean parsing, goes to handleUnexpectedTextException instead of escaping from
                // text.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Every child handler spawned in enterElement was given return state 0. On its return,
         * goto0 resets the state and looks for pending attributes again.
         */
        public void leaveChild(int nextState)
            throws UnreportedException
        {
            switch (nextState) {
                case  0 :
                    goto0();
                    break;
                default:
                    super.leaveChild(nextState);
            }
        }

        /**
         * Resets to state 0, then consumes at most one pending attribute, checking comment first,
         * then ignoreparentgates, then ignoreparentparams. The consumed attribute runs through
         * enterAttribute, text and leaveAttribute, and its leaveAttribute calls goto0 again, so
         * the attributes are taken one per pass in that order.
         */
        private void goto0()
            throws UnreportedException
        {
            state = 0;
            int idx;
            if ((idx = context.getAttribute("", "comment"))>= 0) {
                context.consumeAttribute(idx);
            } else 
            if ((idx = context.getAttribute("", "ignoreparentgates"))>= 0) {
                context.consumeAttribute(idx);
            } else 
            if ((idx = context.getAttribute("", "ignoreparentparams"))>= 0) {
                context.consumeAttribute(idx);
            }
        }

        /**
         * The object being filled; it is set once in the constructor.
         */
        private DigSimConfigTypeImpl target;
    }

    /**
     * Wraps GateTypeImpl in a Gate element. It adds the element identity, its own tag-level
     * serialization and an unmarshaller that matches the Gate tag before handing work to the base
     * type's handler.
     */
    public static class GateImpl
        extends GateTypeImpl
        implements Gate, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
    {

        /**
         * Returned by getPrimaryInterfaceClass, while getPrimaryInterface returns the same class
         * literal.
         */
        private final static Class PRIMARY_INTERFACE_CLASS = DigSimConfigType.Gate.class;

        /**
         * The namespace half of this element's identity. It must stay in step with the URI checks
         * in this class's Unmarshaller and with the URI passed to startElement.
         */
        public String ____jaxb_ri____getNamespaceURI() {
            return "";
        }

        /**
         * This must match the "Gate" literal in serializeElements and in the Unmarshaller, or the
         * declared element name and the written or parsed tag will differ.
         */
        public String ____jaxb_ri____getLocalName() {
            return "Gate";
        }

        /**
         * Returns this class's own nested handler, which begins by expecting the Gate start tag.
         */
        public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
            return new DigSimConfigTypeImpl.GateImpl.Unmarshaller(this, context);
        }

        public Class getPrimaryInterfaceClass() {
            return PRIMARY_INTERFACE_CLASS;
        }

        /**
         * The order is fixed: the base type's attributes must be written after startElement and
         * before endAttributes, and its content after that, before endElement closes the Gate tag.
         */
        public void serializeElements(XMLSerializer context)
            throws SAXException
        {
            context.startElement("", "Gate");
            super.serializeAttributes(context);
            context.endAttributes();
            super.serializeElements(context);
            context.endElement();
        }

        /**
         * Left empty because the attributes are written inside this element by serializeElements.
         * This keeps the parent's childAsAttributes pass from adding anything for this entry.
         */
        public void serializeAttributes(XMLSerializer context)
            throws SAXException
        {
        }

        /**
         * Empty for the same reason: this element's attribute values are written within its own
         * tag.
         */
        public void serializeAttributeBodies(XMLSerializer context)
            throws SAXException
        {
        }

        public Class getPrimaryInterface() {
            return DigSimConfigType.Gate.class;
        }

        /**
         * Uses this class's own static grammar, which is cached separately from the outer class's
         * and the other element classes' grammars.
         */
        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = SchemaDeserializer.deserialize("");
            }
            return new REDocumentDeclaration(schemaFragment);
        }

        private static Grammar schemaFragment;

        /**
         * Four states: 0 waits for the Gate start tag, 1 is inside the tag with its attributes
         * pushed, 2 follows the return of GateTypeImpl's handler, and 3 follows the end tag. In
         * state 3, every event is passed back to the parent handler.
         */
        public static class Unmarshaller
            extends ContentHandlerEx
        {


            /**
             * The target is both the object returned to the outer handler and the object the
             * GateTypeImpl handler fills.
             */
            public Unmarshaller(GateImpl target, UnmarshallingContext context) {
                super(context, "----");
                this.target = target;
            }

            protected UnmarshallableObject owner() {
                return target;
            }

            /**
             * Only state 0 opens the element. State 3 hands a following sibling back to the
             * parent, and other states leave element starts to the base class.
             */
            public void enterElement(String ___uri, String ___local, Attributes __atts)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterElement(___uri, ___local, __atts);
                        return ;
                    case  2 :
                        super.enterElement(___uri, ___local, __atts);
                        break;
                    case  0 :
                        if ("".equals(___uri)&&"Gate".equals(___local)) {
                            // The attributes are pushed before goto1 so that its getAttribute
                            // lookups can find them; popAttributes at the matching end tag undoes
                            // this.
                            context.pushAttributes(__atts);
                            goto1();
                            return ;
                        }
                        super.enterElement(___uri, ___local, __atts);
                        break;
                    default:
                        super.enterElement(___uri, ___local, __atts);
                        break;
                }
            }

            /**
             * State 1 at the Gate end tag means no attribute has handed control to GateTypeImpl's
             * handler yet. That handler is therefore spawned here with the end tag and return
             * state 2, so an attribute-less Gate still reaches it.
             */
            public void leaveElement(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveElement(___uri, ___local);
                        return ;
                    case  2 :
                        if ("".equals(___uri)&&"Gate".equals(___local)) {
                            // This pop pairs with the pushAttributes in enterElement, and state 3
                            // marks the element finished.
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        super.leaveElement(___uri, ___local);
                        break;
                    case  1 :
                        if ("".equals(___uri)&&"Gate".equals(___local)) {
                            spawnSuperClassFromLeaveElement(new GateTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        super.leaveElement(___uri, ___local);
                        break;
                    default:
                        super.leaveElement(___uri, ___local);
                        break;
                }
            }

            /**
             * In state 1, the first of name, key or class to arrive spawns GateTypeImpl's handler
             * with return state 2. That handler then takes over the element's remaining attributes
             * and content.
             */
            public void enterAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterAttribute(___uri, ___local);
                        return ;
                    case  1 :
                        if ("".equals(___uri)&&"name".equals(___local)) {
                            spawnSuperClassFromEnterAttribute(new GateTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        if ("".equals(___uri)&&"key".equals(___local)) {
                            spawnSuperClassFromEnterAttribute(new GateTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        if ("".equals(___uri)&&"class".equals(___local)) {
                            spawnSuperClassFromEnterAttribute(new GateTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        super.enterAttribute(___uri, ___local);
                        break;
                    default:
                        super.enterAttribute(___uri, ___local);
                        break;
                }
            }

            /**
             * Only the finished state forwards attribute ends to the parent; every other state
             * uses the base class.
             */
            public void leaveAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveAttribute(___uri, ___local);
                        return ;
                    default:
                        super.leaveAttribute(___uri, ___local);
                        break;
                }
            }

            /**
             * Text is forwarded only after the element has ended. Text in other states falls out
             * of the switch unused.
             */
            public void text(String value)
                throws UnreportedException
            {
                try {
                    switch (state) {
                        case  3 :
                            revertToParentFromText(value);
                            return ;
                    }
                } catch (RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                }
            }

            /**
             * Return state 2, given when GateTypeImpl's handler was spawned, brings this handler
             * to the point where the Gate end tag is expected.
             */
            public void leaveChild(int nextState)
                throws UnreportedException
            {
                switch (nextState) {
                    case  2 :
                        state = 2;
                        break;
                    default:
                        super.leaveChild(nextState);
                }
            }

            /**
             * Consumes only the first attribute found, checking class, then key, then name. That
             * attribute reaches enterAttribute in state 1, which spawns the type handler. For
             * example, with name="a" key="b", key is consumed first.
             */
            private void goto1()
                throws UnreportedException
            {
                state = 1;
                int idx;
                if ((idx = context.getAttribute("", "class"))>= 0) {
                    context.consumeAttribute(idx);
                } else 
                if ((idx = context.getAttribute("", "key"))>= 0) {
                    context.consumeAttribute(idx);
                } else 
                if ((idx = context.getAttribute("", "name"))>= 0) {
                    context.consumeAttribute(idx);
                }
            }

            /**
             * The Gate object being filled; it is also passed to each spawned GateTypeImpl
             * handler.
             */
            private GateImpl target;
        }

    }


    /**
     * Wraps GateGroupTypeImpl in a GateGroup element. Its unmarshaller also accepts nested Gate
     * and GateGroup children as the trigger that hands work to the base type's handler.
     */
    public static class GateGroupImpl
        extends GateGroupTypeImpl
        implements GateGroup, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
    {

        /**
         * Returned by getPrimaryInterfaceClass, matching getPrimaryInterface.
         */
        private final static Class PRIMARY_INTERFACE_CLASS = DigSimConfigType.GateGroup.class;

        /**
         * The namespace of this element's identity, kept in step with the URI checks in the
         * Unmarshaller.
         */
        public String ____jaxb_ri____getNamespaceURI() {
            return "";
        }

        /**
         * This must match the "GateGroup" literals in serializeElements and in the Unmarshaller.
         */
        public String ____jaxb_ri____getLocalName() {
            return "GateGroup";
        }

        /**
         * Returns this class's own handler, which expects the GateGroup start tag first.
         */
        public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
            return new DigSimConfigTypeImpl.GateGroupImpl.Unmarshaller(this, context);
        }

        public Class getPrimaryInterfaceClass() {
            return PRIMARY_INTERFACE_CLASS;
        }

        /**
         * The base type's attributes go between startElement and endAttributes, and its content
         * (which may include nested gates) goes before endElement.
         */
        public void serializeElements(XMLSerializer context)
            throws SAXException
        {
            context.startElement("", "GateGroup");
            super.serializeAttributes(context);
            context.endAttributes();
            super.serializeElements(context);
            context.endElement();
        }

        /**
         * Left empty so that a parent's attribute pass adds nothing for this entry; the attributes
         * are written inside this element's own tag.
         */
        public void serializeAttributes(XMLSerializer context)
            throws SAXException
        {
        }

        /**
         * Empty because the attribute values are written within serializeElements.
         */
        public void serializeAttributeBodies(XMLSerializer context)
            throws SAXException
        {
        }

        public Class getPrimaryInterface() {
            return DigSimConfigType.GateGroup.class;
        }

        /**
         * Caches the grammar in this class's own static field, separate from those of the other
         * classes.
         */
        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = SchemaDeserializer.deserialize("");
            }
            return new REDocumentDeclaration(schemaFragment);
        }

        /**
         * Shared by all GateGroupImpl instances and null until the first createRawValidator call.
         */
        private static Grammar schemaFragment;

        /**
         * States 0 to 3 have the same meaning as in the Gate handler. The difference is that in
         * state 1 a nested child element also spawns the type handler, not only an attribute.
         */
        public static class Unmarshaller
            extends ContentHandlerEx
        {


            /**
             * The target is shared between this handler and the GateGroupTypeImpl handler it
             * spawns.
             */
            public Unmarshaller(DigSimConfigTypeImpl.GateGroupImpl target, UnmarshallingContext context) {
                super(context, "----");
                this.target = target;
            }

            /**
             * Reports the GateGroup being filled to the base class.
             */
            protected UnmarshallableObject owner() {
                return target;
            }

            /**
             * State 1 lets a GateGroup without attributes still reach GateGroupTypeImpl's handler
             * when its first child is a Gate or a nested GateGroup.
             */
            public void enterElement(String ___uri, String ___local, Attributes __atts)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterElement(___uri, ___local, __atts);
                        return ;
                    case  0 :
                        if ("".equals(___uri)&&"GateGroup".equals(___local)) {
                            // The attributes are pushed so that goto1 can look up name and key,
                            // and they are popped at the matching end tag in state 2.
                            context.pushAttributes(__atts);
                            goto1();
                            return ;
                        }
                        super.enterElement(___uri, ___local, __atts);
                        break;
                    case  1 :
                        if ("".equals(___uri)&&"Gate".equals(___local)) {
                            // The first child spawns the type handler with return state 2, and
                            // that handler then reads the rest of the group's children.
                            spawnSuperClassFromEnterElement(new GateGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local, __atts);
                            return ;
                        }
                        if ("".equals(___uri)&&"GateGroup".equals(___local)) {
                            spawnSuperClassFromEnterElement(new GateGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local, __atts);
                            return ;
                        }
                        super.enterElement(___uri, ___local, __atts);
                        break;
                    default:
                        super.enterElement(___uri, ___local, __atts);
                        break;
                }
            }

            /**
             * As with Gate: an end tag in state 1 spawns the type handler for an empty group,
             * state 2 pops the attributes, and state 3 reverts to the parent.
             */
            public void leaveElement(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveElement(___uri, ___local);
                        return ;
                    case  2 :
                        if ("".equals(___uri)&&"GateGroup".equals(___local)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        super.leaveElement(___uri, ___local);
                        break;
                    case  1 :
                        if ("".equals(___uri)&&"GateGroup".equals(___local)) {
                            spawnSuperClassFromLeaveElement(new GateGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        super.leaveElement(___uri, ___local);
                        break;
                    default:
                        super.leaveElement(___uri, ___local);
                        break;
                }
            }

            /**
             * Only name or key in state 1 start the type handler. Any other attribute name goes to
             * the base class.
             */
            public void enterAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterAttribute(___uri, ___local);
                        return ;
                    case  1 :
                        if ("".equals(___uri)&&"name".equals(___local)) {
                            spawnSuperClassFromEnterAttribute(new GateGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        if ("".equals(___uri)&&"key".equals(___local)) {
                            spawnSuperClassFromEnterAttribute(new GateGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        super.enterAttribute(___uri, ___local);
                        break;
                    default:
                        super.enterAttribute(___uri, ___local);
                        break;
                }
            }

            /**
             * Attribute ends reach the parent only once the element is finished.
             */
            public void leaveAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveAttribute(___uri, ___local);
                        return ;
                    default:
                        super.leaveAttribute(___uri, ___local);
                        break;
                }
            }

            /**
             * Text is forwarded only in state 3; otherwise it falls out of the switch.
             */
            public void text(String value)
                throws UnreportedException
            {
                try {
                    switch (state) {
                        case  3 :
                            revertToParentFromText(value);
                            return ;
                    }
                } catch (RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                }
            }

            /**
             * When the spawned GateGroupTypeImpl handler returns, state 2 waits for the GateGroup
             * end tag.
             */
            public void leaveChild(int nextState)
                throws UnreportedException
            {
                switch (nextState) {
                    case  2 :
                        state = 2;
                        break;
                    default:
                        super.leaveChild(nextState);
                }
            }

            /**
             * Consumes the first of name, then key. The consumed attribute goes through
             * enterAttribute in state 1, which spawns the type handler.
             */
            private void goto1()
                throws UnreportedException
            {
                state = 1;
                int idx;
                if ((idx = context.getAttribute("", "name"))>= 0) {
                    context.consumeAttribute(idx);
                } else 
                if ((idx = context.getAttribute("", "key"))>= 0) {
                    context.consumeAttribute(idx);
                }
            }

            /**
             * The GateGroup being filled and handed to the spawned handler.
             */
            private DigSimConfigTypeImpl.GateGroupImpl target;
        }

    }


    /**
     * Wraps ParameterTypeImpl in a Parameter element. Its handler recognises only attributes, not
     * child elements, as the trigger that hands work to the base type's handler.
     */
    public static class ParameterImpl
        extends ParameterTypeImpl
        implements Parameter, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
    {

        /**
         * Returned by getPrimaryInterfaceClass, matching getPrimaryInterface.
         */
        private final static Class PRIMARY_INTERFACE_CLASS = DigSimConfigType.Parameter.class;

        /**
         * The namespace of this element's identity, kept in step with the URI checks in the
         * Unmarshaller.
         */
        public String ____jaxb_ri____getNamespaceURI() {
            return "";
        }

        /**
         * This must match the "Parameter" literals in serializeElements and in the Unmarshaller.
         */
        public String ____jaxb_ri____getLocalName() {
            return "Parameter";
        }

        /**
         * Returns this class's own handler, which starts by expecting the Parameter tag.
         */
        public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
            return new DigSimConfigTypeImpl.ParameterImpl.Unmarshaller(this, context);
        }

        public Class getPrimaryInterfaceClass() {
            return PRIMARY_INTERFACE_CLASS;
        }

        /**
         * Writes the Parameter tag around ParameterTypeImpl's attributes and content, with
         * attributes closed by endAttributes before any content.
         */
        public void serializeElements(XMLSerializer context)
            throws SAXException
        {
            context.startElement("", "Parameter");
            super.serializeAttributes(context);
            context.endAttributes();
            super.serializeElements(context);
            context.endElement();
        }

        /**
         * Left empty so that attributes are written only inside this element's own tag.
         */
        public void serializeAttributes(XMLSerializer context)
            throws SAXException
        {
        }

        /**
         * Empty for the same reason as serializeAttributes.
         */
        public void serializeAttributeBodies(XMLSerializer context)
            throws SAXException
        {
        }

        public Class getPrimaryInterface() {
            return DigSimConfigType.Parameter.class;
        }

        /**
         * Lazily builds and caches this class's own grammar, separate from the other classes'
         * grammars.
         */
        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = SchemaDeserializer.deserialize("");
            }
            return new REDocumentDeclaration(schemaFragment);
        }

        /**
         * Shared by all ParameterImpl instances and null until first used.
         */
        private static Grammar schemaFragment;

        /**
         * States 0 to 3 as in the Gate handler. In state 1, only the value or name attribute, or
         * the end tag, passes control to ParameterTypeImpl's handler.
         */
        public static class Unmarshaller
            extends ContentHandlerEx
        {


            /**
             * The target is the ParameterImpl returned to the outer handler and filled by the
             * spawned type handler.
             */
            public Unmarshaller(DigSimConfigTypeImpl.ParameterImpl target, UnmarshallingContext context) {
                super(context, "----");
                this.target = target;
            }

            /**
             * Reports the Parameter being filled to the base class.
             */
            protected UnmarshallableObject owner() {
                return target;
            }

            /**
             * In state 1 there is no child-element case, so an element start there goes to the
             * base class.
             */
            public void enterElement(String ___uri, String ___local, Attributes __atts)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterElement(___uri, ___local, __atts);
                        return ;
                    case  0 :
                        if ("".equals(___uri)&&"Parameter".equals(___local)) {
                            // The attributes are pushed so that goto1 can find name and value, and
                            // they are popped at the Parameter end tag.
                            context.pushAttributes(__atts);
                            goto1();
                            return ;
                        }
                        super.enterElement(___uri, ___local, __atts);
                        break;
                    default:
                        super.enterElement(___uri, ___local, __atts);
                        break;
                }
            }

            /**
             * An end tag in state 1 spawns the type handler for a Parameter without attributes,
             * and the end tag in state 2 closes the element and pops its attributes.
             */
            public void leaveElement(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveElement(___uri, ___local);
                        return ;
                    case  2 :
                        if ("".equals(___uri)&&"Parameter".equals(___local)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        super.leaveElement(___uri, ___local);
                        break;
                    case  1 :
                        if ("".equals(___uri)&&"Parameter".equals(___local)) {
                            spawnSuperClassFromLeaveElement(new ParameterTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        super.leaveElement(___uri, ___local);
                        break;
                    default:
                        super.leaveElement(___uri, ___local);
                        break;
                }
            }

            /**
             * In state 1, value or name starts ParameterTypeImpl's handler with return state 2.
             */
            public void enterAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterAttribute(___uri, ___local);
                        return ;
                    case  1 :
                        if ("".equals(___uri)&&"value".equals(___local)) {
                            spawnSuperClassFromEnterAttribute(new ParameterTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        if ("".equals(___uri)&&"name".equals(___local)) {
                            spawnSuperClassFromEnterAttribute(new ParameterTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        super.enterAttribute(___uri, ___local);
                        break;
                    default:
                        super.enterAttribute(___uri, ___local);
                        break;
                }
            }

            /**
             * Attribute ends are passed to the parent only after the element has closed.
             */
            public void leaveAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveAttribute(___uri, ___local);
                        return ;
                    default:
                        super.leaveAttribute(___uri, ___local);
                        break;
                }
            }

            /**
             * Only text after the end tag is forwarded; other text is dropped by the switch.
             */
            public void text(String value)
                throws UnreportedException
            {
                try {
                    switch (state) {
                        case  3 :
                            revertToParentFromText(value);
                            return ;
                    }
                } catch (RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                }
            }

            /**
             * Return state 2 from the type handler means the Parameter end tag comes next.
             */
            public void leaveChild(int nextState)
                throws UnreportedException
            {
                switch (nextState) {
                    case  2 :
                        state = 2;
                        break;
                    default:
                        super.leaveChild(nextState);
                }
            }

            /**
             * Consumes name if present, otherwise value, so with both present name is the one that
             * starts the type handler.
             */
            private void goto1()
                throws UnreportedException
            {
                state = 1;
                int idx;
                if ((idx = context.getAttribute("", "name"))>= 0) {
                    context.consumeAttribute(idx);
                } else 
                if ((idx = context.getAttribute("", "value"))>= 0) {
                    context.consumeAttribute(idx);
                }
            }

            /**
             * The Parameter being filled.
             */
            private DigSimConfigTypeImpl.ParameterImpl target;
        }

    }


    /**
     * Wraps ParameterGroupTypeImpl in a ParameterGroup element. Its handler accepts the key
     * attribute or a nested Parameter or ParameterGroup as the trigger for the base type's
     * handler.
     */
    public static class ParameterGroupImpl
        extends ParameterGroupTypeImpl
        implements ParameterGroup, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
    {

        /**
         * Returned by getPrimaryInterfaceClass, matching getPrimaryInterface.
         */
        private final static Class PRIMARY_INTERFACE_CLASS = DigSimConfigType.ParameterGroup.class;

        /**
         * The namespace of this element's identity, kept in step with the URI checks in the
         * Unmarshaller.
         */
        public String ____jaxb_ri____getNamespaceURI() {
            return "";
        }

        /**
         * This must match the "ParameterGroup" literals in serializeElements and in the
         * Unmarshaller.
         */
        public String ____jaxb_ri____getLocalName() {
            return "ParameterGroup";
        }

        public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
            // The unqualified name resolves to ParameterGroupImpl's own nested Unmarshaller, which
            // shadows the outer DigSimConfigTypeImpl.Unmarshaller inside this class.
            return new Unmarshaller(this, context);
        }

        public Class getPrimaryInterfaceClass() {
            return PRIMARY_INTERFACE_CLASS;
        }

        /**
         * The same tag ordering as the other element classes: start tag, base attributes,
         * endAttributes, base content, end tag.
         */
        public void serializeElements(XMLSerializer context)
            throws SAXException
        {
            context.startElement("", "ParameterGroup");
            super.serializeAttributes(context);
            context.endAttributes();
            super.serializeElements(context);
            context.endElement();
        }

        /**
         * Left empty so that a parent's attribute pass adds nothing for this entry.
         */
        public void serializeAttributes(XMLSerializer context)
            throws SAXException
        {
        }

        /**
         * Empty for the same reason as serializeAttributes.
         */
        public void serializeAttributeBodies(XMLSerializer context)
            throws SAXException
        {
        }

        public Class getPrimaryInterface() {
            return DigSimConfigType.ParameterGroup.class;
        }

        /**
         * Lazily builds and caches this class's own grammar.
         */
        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = SchemaDeserializer.deserialize("");
            }
            return new REDocumentDeclaration(schemaFragment);
        }

        /**
         * Shared by all ParameterGroupImpl instances and null until first used.
         */
        private static Grammar schemaFragment;

        /**
         * States 0 to 3 as in the other element handlers. In state 1, key, a Parameter child, a
         * ParameterGroup child or the end tag passes control to ParameterGroupTypeImpl's handler.
         */
        public static class Unmarshaller
            extends ContentHandlerEx
        {


            /**
             * The target is shared with the spawned ParameterGroupTypeImpl handler.
             */
            public Unmarshaller(DigSimConfigTypeImpl.ParameterGroupImpl target, UnmarshallingContext context) {
                super(context, "----");
                this.target = target;
            }

            /**
             * Reports the ParameterGroup being filled to the base class.
             */
            protected UnmarshallableObject owner() {
                return target;
            }

            /**
             * State 1 lets a group with no key attribute still reach its type handler through its
             * first nested Parameter or ParameterGroup.
             */
            public void enterElement(String ___uri, String ___local, Attributes __atts)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterElement(___uri, ___local, __atts);
                        return ;
                    case  0 :
                        if ("".equals(___uri)&&"ParameterGroup".equals(___local)) {
                            // The attributes are pushed so that goto1 can look up key, and they
                            // are popped at the ParameterGroup end tag.
                            context.pushAttributes(__atts);
                            goto1();
                            return ;
                        }
                        super.enterElement(___uri, ___local, __atts);
                        break;
                    case  1 :
                        if ("".equals(___uri)&&"Parameter".equals(___local)) {
                            // Spawning happens on the first child only. The type handler then
                            // reads the remaining children until it returns with state 2.
                            spawnSuperClassFromEnterElement(new ParameterGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local, __atts);
                            return ;
                        }
                        if ("".equals(___uri)&&"ParameterGroup".equals(___local)) {
                            spawnSuperClassFromEnterElement(new ParameterGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local, __atts);
                            return ;
                        }
                        super.enterElement(___uri, ___local, __atts);
                        break;
                    default:
                        super.enterElement(___uri, ___local, __atts);
                        break;
                }
            }

            /**
             * An end tag in state 1 means an empty group with no key, which is still passed
             * through the type handler. State 2 pops the attributes and finishes.
             */
            public void leaveElement(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveElement(___uri, ___local);
                        return ;
                    case  2 :
                        if ("".equals(___uri)&&"ParameterGroup".equals(___local)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        super.leaveElement(___uri, ___local);
                        break;
                    case  1 :
                        if ("".equals(___uri)&&"ParameterGroup".equals(___local)) {
                            spawnSuperClassFromLeaveElement(new ParameterGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        super.leaveElement(___uri, ___local);
                        break;
                    default:
                        super.leaveElement(___uri, ___local);
                        break;
                }
            }

            /**
             * key is the only attribute that starts the type handler here. Any other name falls to
             * the base class.
             */
            public void enterAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterAttribute(___uri, ___local);
                        return ;
                    case  1 :
                        if ("".equals(___uri)&&"key".equals(___local)) {
                            spawnSuperClassFromEnterAttribute(new ParameterGroupTypeImpl.Unmarshaller(target, context), 2, ___uri, ___local);
                            return ;
                        }
                        super.enterAttribute(___uri, ___local);
                        break;
                    default:
                        super.enterAttribute(___uri, ___local);
                        break;
                }
            }

            /**
             * Attribute ends reach the parent only once the element is finished.
             */
            public void leaveAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveAttribute(___uri, ___local);
                        return ;
                    default:
                        super.leaveAttribute(___uri, ___local);
                        break;
                }
            }

            /**
             * Text is forwarded only in state 3; other text falls out of the switch.
             */
            public void text(String value)
                throws UnreportedException
            {
                try {
                    switch (state) {
                        case  3 :
                            revertToParentFromText(value);
                            return ;
                    }
                } catch (RuntimeException e) {
                    handleUnexpectedTextException(value, e);
                }
            }

            /**
             * The type handler's return state 2 leaves this handler waiting for the ParameterGroup
             * end tag.
             */
            public void leaveChild(int nextState)
                throws UnreportedException
            {
                switch (nextState) {
                    case  2 :
                        state = 2;
                        break;
                    default:
                        super.leaveChild(nextState);
                }
            }

            /**
             * Checks only key. If it is present, consuming it routes through enterAttribute in
             * state 1 and spawns the type handler; otherwise the state stays at 1 until a child or
             * the end tag arrives.
             */
            private void goto1()
                throws UnreportedException
            {
                state = 1;
                int idx;
                if ((idx = context.getAttribute("", "key"))>= 0) {
                    context.consumeAttribute(idx);
                }
            }

            /**
             * The ParameterGroup being filled.
             */
            private DigSimConfigTypeImpl.ParameterGroupImpl target;
        }

    }

}
