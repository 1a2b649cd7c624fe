/*
 * Stores a key, a name and an ordered list of Gate and GateGroup child elements, and writes and
 * reads them as XML through the serializer and unmarshaller hooks of the XML binding runtime.
 * GateGroupTypeImpl holds the data. It writes the list entries as child elements and the key and
 * name as attributes of whatever element surrounds it. The nested GateImpl and GateGroupImpl
 * classes each wrap their data in their own Gate or GateGroup element. Reading runs through a
 * small state machine in each Unmarshaller: an element wrapper pushes the element's attributes,
 * hands attributes and content to the type-level unmarshaller, and pops the attributes when the
 * element closes. Because GateGroupImpl extends GateGroupTypeImpl, groups can nest inside groups,
 * and each level fills its own list.
 */
package fips.sim.dig.edit.rcfile.impl;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.sun.xml.bind.validator.ValidatableObject;

import fips.sim.dig.edit.rcfile.GateGroupType;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Carries the data and content model of a group but opens no element itself, so its attributes and
 * children are written into an element that GateGroupImpl or another caller has already started.
 */
public class GateGroupTypeImpl
    implements GateGroupType, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    private final static Class PRIMARY_INTERFACE_CLASS = GateGroupType.class;
    /**
     * Written from the key attribute and emitted as that attribute only when non-null.
     */
    protected String _Key;
    /**
     * Never null, because the constructor creates it. The Unmarshaller appends parsed GateImpl and
     * GateGroupImpl objects here in document order, and serialization writes them back in that
     * same order.
     */
    protected java.util.ArrayList _GateGroupOrGate;
    /**
     * Written from the name attribute and emitted as that attribute only when non-null.
     */
    protected String _Name;
    /**
     * Shared by all instances of this class and built on the first createRawValidator call.
     */
    private static Grammar schemaFragment;

    public GateGroupTypeImpl() {
        // Created eagerly because the getter hands out this list itself and the Unmarshaller adds
        // to it directly; neither path checks for null.
        _GateGroupOrGate = new java.util.ArrayList();
    }

    public String getKey() {
        return _Key;
    }

    public void setKey(String value) {
        _Key = value;
    }

    /**
     * Gets the value of the property.
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a set method for the property.
     * 
     * 
     * Objects of the following type(s) are allowed in the list:
     * {@link GateGroupTypeImpl.GateGroupImpl }
     * {@link GateGroupTypeImpl.GateImpl }
     * 
     * 
     */
    public List getGateGroupOrGate() {
        return _GateGroupOrGate;
    }

    public String getName() {
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    /**
     * Each call returns a fresh handler bound to this instance, so parsed values land in this
     * object's fields.
     */
    public com.sun.xml.bind.unmarshaller.ContentHandlerEx getUnmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext context) {
        return new Unmarshaller(this, context);
    }

    /**
     * Returns the same interface as getPrimaryInterface below; both exist because the runtime's
     * interfaces declare each one separately.
     */
    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS;
    }

    /**
     * Writes each list entry in index order. Each entry must implement XMLSerializable, or the
     * cast throws ClassCastException. For example, a list holding a GateImpl and then a
     * GateGroupImpl produces a Gate element followed by a GateGroup element.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _GateGroupOrGate.size();
        while (idx!= len) {
            context.childAsElements(((XMLSerializable) _GateGroupOrGate.get(idx++)));
        }
    }

    /**
     * Children are visited first, but GateImpl and GateGroupImpl keep their attributes inside
     * their own elements and write nothing here. In practice, only name and then key reach the
     * enclosing element.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _GateGroupOrGate.size();
        while (idx!= len) {
            context.childAsAttributes(((XMLSerializable) _GateGroupOrGate.get(idx++)));
        }
        // A null name is skipped rather than written as an empty attribute.
        if (_Name!= null) {
            context.startAttribute("", "name");
            context.text(_Name);
            context.endAttribute();
        }
        if (_Key!= null) {
            context.startAttribute("", "key");
            context.text(_Key);
            context.endAttribute();
        }
    }

    /**
     * Only forwards to the children; name and key bodies are already written in full inside
     * serializeAttributes.
     */
    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = _GateGroupOrGate.size();
        while (idx!= len) {
            context.childAsAttributeBodies(((XMLSerializable) _GateGroupOrGate.get(idx++)));
        }
    }

    public Class getPrimaryInterface() {
        return GateGroupType.class;
    }

    /**
     * The grammar is parsed once and cached in the static field, but every call wraps it in a new
     * REDocumentDeclaration, so callers do not share validator state.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Parses a group's attributes and children. In state 0 it waits for content, states 1 and 2
     * are inside and after the key value, and states 3 and 4 are inside and after the name value.
     * For example, name="a" is read as enterAttribute(name) to 3, then text("a") sets _Name and
     * moves to 4, then leaveAttribute(name) calls goto0 and returns to 0.
     */
    public static class Unmarshaller
        extends com.sun.xml.bind.unmarshaller.ContentHandlerEx
    {

        /**
         * The object being filled; its fields and list are written directly, without using the
         * setters.
         */
        private final GateGroupTypeImpl parent;

        public Unmarshaller(GateGroupTypeImpl parent, UnmarshallingContext context) {
            super(context, "-----");
            this.parent = parent;
        }

        protected UnmarshallableObject owner() {
            return parent;
        }

        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch (this.state) {
                case  0 :
                    if (("".equals(___uri)&&"Gate".equals(___local))) {
                        // A Gate or GateGroup child is parsed by its own unmarshaller, which
                        // returns here through leaveChild(0). The object that child unmarshaller
                        // builds is added to the list at once, so list order follows document
                        // order.
                        this.parent._GateGroupOrGate.add(((GateImpl) this.spawnChildFromEnterElement(GateImpl.class, 0, ___uri, ___local, __atts)));
                        return ;
                    }
                    if (("".equals(___uri)&&"GateGroup".equals(___local))) {
                        this.parent._GateGroupOrGate.add(((GateGroupImpl) this.spawnChildFromEnterElement(GateGroupImpl.class, 0, ___uri, ___local, __atts)));
                        return ;
                    }
                    // Any other element is not part of a group's content, so control goes back to
                    // the enclosing handler.
                    this.revertToParentFromEnterElement(___uri, ___local, __atts);
                    return ;
            }
            super.enterElement(___uri, ___local, __atts);
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (this.state) {
                case  0 :
                    // The element is closing while no attribute is open, so this handler's part is
                    // done and the enclosing handler takes the event.
                    this.revertToParentFromLeaveElement(___uri, ___local);
                    return ;
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (this.state) {
                case  0 :
                    // An attribute only moves the state here; its value arrives later through
                    // text().
                    if (("".equals(___uri)&&"key".equals(___local))) {
                        this.state = 1;
                        return ;
                    }
                    if (("".equals(___uri)&&"name".equals(___local))) {
                        this.state = 3;
                        return ;
                    }
                    this.revertToParentFromEnterAttribute(___uri, ___local);
                    return ;
            }
            super.enterAttribute(___uri, ___local);
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            // States 2 and 4 accept only the close of the same attribute they opened. A mismatched
            // name breaks out of the switch and goes to the base class handling.
            switch (this.state) {
                case  0 :
                    this.revertToParentFromLeaveAttribute(___uri, ___local);
                    return ;
                case  2 :
                    if (("".equals(___uri)&&"key".equals(___local))) {
                        this.goto0();
                        return ;
                    }
                    break;
                case  4 :
                    if (("".equals(___uri)&&"name".equals(___local))) {
                        this.goto0();
                        return ;
                    }
                    break;
            }
            super.leaveAttribute(___uri, ___local);
        }

        public void text(String $value)
            throws UnreportedException
        {
            // A RuntimeException raised while storing text is passed to
            // handleUnexpectedTextException instead of escaping the handler.
            try {
                switch (this.state) {
                    case  0 :
                        // Text in state 0 is not a value of this type, so it goes back to the
                        // enclosing handler.
                        this.revertToParentFromText($value);
                        return ;
                    case  1 :
                        // Stores the raw attribute text with no conversion; state 2 then waits for
                        // the matching leaveAttribute.
                        this.parent._Key = $value;
                        this.state = 2;
                        return ;
                    case  3 :
                        this.parent._Name = $value;
                        this.state = 4;
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException($value, e);
            }
        }

        /**
         * A child unmarshaller finishing with return state 0 goes through goto0, so attributes
         * still pending on the element are picked up after the child.
         */
        public void leaveChild(int nextState)
            throws UnreportedException
        {
            switch (nextState) {
                case  0 :
                    this.goto0();
                    return ;
            }
            super.leaveChild(nextState);
        }

        /**
         * Resets to state 0 and looks for a pending name attribute, then key, consuming at most
         * one per call. Reaching goto0 again from leaveAttribute after that attribute is read lets
         * the next one be found. For example, with both present, name is handled first and key is
         * handled on the following goto0.
         */
        private void goto0()
            throws UnreportedException
        {
            this.state = 0;
            int idx = this.context.getAttribute("", "name");
            if (idx>= 0) {
                this.context.consumeAttribute(idx);
                return ;
            }
            idx = this.context.getAttribute("", "key");
            if (idx>= 0) {
                this.context.consumeAttribute(idx);
                return ;
            }
        }

    }


    /**
     * The Gate element form, used as a list entry. The element name comes from this class, while
     * the attributes and content come from GateTypeImpl.
     */
    public static class GateImpl
        extends GateTypeImpl
        implements GateGroupType.Gate, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
    {

        private final static Class PRIMARY_INTERFACE_CLASS = GateGroupType.Gate.class;
        /**
         * Cached separately from the outer class's grammar, so each class holds its own fragment.
         */
        private static Grammar schemaFragment;


        /**
         * Gets the namespace URI of the element
         * represented by this class.
         *
         * @return
         *      Always the empty string.
         *
         * @see #____jaxb_ri____getLocalName()
         */
        public String ____jaxb_ri____getNamespaceURI() {
            return "";
        }

        /**
         * Gets the local name of the element
         * represented by this class.
         *
         * @return
         *      Always "Gate".
         *
         * @see #____jaxb_ri____getNamespaceURI()
         */
        public String ____jaxb_ri____getLocalName() {
            return "Gate";
        }

        public com.sun.xml.bind.unmarshaller.ContentHandlerEx getUnmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext context) {
            // Returns the element-level handler, which expects to see the opening Gate tag itself.
            return new GateImpl.Unmarshaller(this, context);
        }

        public Class getPrimaryInterfaceClass() {
            return PRIMARY_INTERFACE_CLASS;
        }

        /**
         * The start tag, then the superclass attributes, then endAttributes, then the superclass
         * content. This order is needed because every attribute must be emitted before
         * endAttributes closes the start tag.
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
         * Left empty because this element's attributes are written inside its own start tag by
         * serializeElements; an enclosing group calling this gets nothing.
         */
        public void serializeAttributes(XMLSerializer context)
            throws SAXException
        {
        }

        public void serializeAttributeBodies(XMLSerializer context)
            throws SAXException
        {
        }

        public Class getPrimaryInterface() {
            return GateGroupType.Gate.class;
        }

        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = SchemaDeserializer.deserialize("");
            }
            return new REDocumentDeclaration(schemaFragment);
        }

        /**
         * Handles a whole Gate element. State 0 waits for the opening tag, state 1 is inside it
         * before delegation, state 2 is after the GateTypeImpl handler returns, and state 3 is
         * after the closing tag, when every event goes back to the enclosing handler.
         */
        public static class Unmarshaller
            extends com.sun.xml.bind.unmarshaller.ContentHandlerEx
        {

            private final GateImpl parent;

            public Unmarshaller(GateImpl parent, UnmarshallingContext context) {
                super(context, "----");
                this.parent = parent;
            }

            protected UnmarshallableObject owner() {
                return parent;
            }

            public void enterElement(String ___uri, String ___local, Attributes __atts)
                throws UnreportedException
            {
                switch (this.state) {
                    case  0 :
                        if (("".equals(___uri)&&"Gate".equals(___local))) {
                            // The attributes are pushed so that goto1 and the superclass handler
                            // can query and consume them through the context. This push is matched
                            // by popAttributes when the element closes.
                            this.context.pushAttributes(__atts);
                            this.goto1();
                            return ;
                        }
                        break;
                    case  3 :
                        this.revertToParentFromEnterElement(___uri, ___local, __atts);
                        return ;
                }
                super.enterElement(___uri, ___local, __atts);
            }

            public void leaveElement(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (this.state) {
                    case  1 :
                        if (("".equals(___uri)&&"Gate".equals(___local))) {
                            // Even with no recognised attribute, the superclass handler is spawned
                            // on the closing tag, so GateTypeImpl still processes the end of the
                            // element before control returns in state 2.
                            this.spawnSuperClassFromLeaveElement(new GateTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local);
                            return ;
                        }
                        break;
                    case  2 :
                        if (("".equals(___uri)&&"Gate".equals(___local))) {
                            // Balances the push made on entry; skipping it would leave this
                            // element's attributes visible to later elements.
                            this.context.popAttributes();
                            this.state = 3;
                            return ;
                        }
                        break;
                    case  3 :
                        this.revertToParentFromLeaveElement(___uri, ___local);
                        return ;
                }
                super.leaveElement(___uri, ___local);
            }

            public void enterAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (this.state) {
                    // Each recognised attribute (name, key or class) hands parsing to a new
                    // GateTypeImpl handler over the same parent object, which comes back through
                    // leaveChild(2).
                    case  1 :
                        if (("".equals(___uri)&&"name".equals(___local))) {
                            this.spawnSuperClassFromEnterAttribute(new GateTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local);
                            return ;
                        }
                        if (("".equals(___uri)&&"key".equals(___local))) {
                            this.spawnSuperClassFromEnterAttribute(new GateTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local);
                            return ;
                        }
                        if (("".equals(___uri)&&"class".equals(___local))) {
                            this.spawnSuperClassFromEnterAttribute(new GateTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local);
                            return ;
                        }
                        break;
                    case  3 :
                        this.revertToParentFromEnterAttribute(___uri, ___local);
                        return ;
                }
                super.enterAttribute(___uri, ___local);
            }

            public void leaveAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (this.state) {
                    case  3 :
                        this.revertToParentFromLeaveAttribute(___uri, ___local);
                        return ;
                }
                super.leaveAttribute(___uri, ___local);
            }

            /**
             * Only state 3 forwards text to the enclosing handler; text in any other state is not
             * handled by this switch.
             */
            public void text(String $value)
                throws UnreportedException
            {
                try {
                    switch (this.state) {
                        case  3 :
                            this.revertToParentFromText($value);
                            return ;
                    }
                } catch (RuntimeException e) {
                    handleUnexpectedTextException($value, e);
                    return ;
                }
            }

            public void leaveChild(int nextState)
                throws UnreportedException
            {
                // Return state 2 is the only one this handler gives its superclass handlers, so
                // any other value goes to the base class.
                switch (nextState) {
                    case  2 :
                        this.state = 2;
                        return ;
                }
                super.leaveChild(nextState);
            }

            /**
             * Enters state 1 and consumes at most one pending attribute, checked in the order
             * class, key, name. For example, a Gate carrying only key consumes key here.
             */
            private void goto1()
                throws UnreportedException
            {
                this.state = 1;
                int idx = this.context.getAttribute("", "class");
                if (idx>= 0) {
                    this.context.consumeAttribute(idx);
                    return ;
                }
                idx = this.context.getAttribute("", "key");
                if (idx>= 0) {
                    this.context.consumeAttribute(idx);
                    return ;
                }
                idx = this.context.getAttribute("", "name");
                if (idx>= 0) {
                    this.context.consumeAttribute(idx);
                    return ;
                }
            }

        }

    }


    /**
     * The GateGroup element form, which can itself be a list entry of another group. Because it
     * extends GateGroupTypeImpl, its parsed children fill its own inherited list.
     */
    public static class GateGroupImpl
        extends GateGroupTypeImpl
        implements GateGroupType.GateGroup, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
    {

        private final static Class PRIMARY_INTERFACE_CLASS = GateGroupType.GateGroup.class;
        private static Grammar schemaFragment;


        /**
         * Gets the namespace URI of the element
         * represented by this class.
         *
         * @return
         *      Always the empty string.
         *
         * @see #____jaxb_ri____getLocalName()
         */
        public String ____jaxb_ri____getNamespaceURI() {
            return "";
        }

        /**
         * Gets the local name of the element
         * represented by this class.
         *
         * @return
         *      Always "GateGroup".
         *
         * @see #____jaxb_ri____getNamespaceURI()
         */
        public String ____jaxb_ri____getLocalName() {
            return "GateGroup";
        }

        public com.sun.xml.bind.unmarshaller.ContentHandlerEx getUnmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext context) {
            return new GateGroupImpl.Unmarshaller(this, context);
        }

        public Class getPrimaryInterfaceClass() {
            return PRIMARY_INTERFACE_CLASS;
        }

        /**
         * Same layout as GateImpl: the start tag and the group's name and key attributes come
         * first, then the nested Gate and GateGroup elements, then the end tag.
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
         * Left empty for the same reason as in GateImpl: name and key are written inside this
         * element's own start tag.
         */
        public void serializeAttributes(XMLSerializer context)
            throws SAXException
        {
        }

        public void serializeAttributeBodies(XMLSerializer context)
            throws SAXException
        {
        }

        public Class getPrimaryInterface() {
            return GateGroupType.GateGroup.class;
        }

        /**
         * Uses its own static cache, separate from both GateGroupTypeImpl and GateImpl.
         */
        public DocumentDeclaration createRawValidator() {
            if (schemaFragment == null) {
                schemaFragment = SchemaDeserializer.deserialize("");
            }
            return new REDocumentDeclaration(schemaFragment);
        }

        /**
         * Mirrors GateImpl.Unmarshaller, but in state 1 it also accepts Gate and GateGroup child
         * elements. Each of these hands parsing to the group-level handler, which appends to this
         * object's list.
         */
        public static class Unmarshaller
            extends com.sun.xml.bind.unmarshaller.ContentHandlerEx
        {

            private final GateGroupTypeImpl.GateGroupImpl parent;

            public Unmarshaller(GateGroupTypeImpl.GateGroupImpl parent, UnmarshallingContext context) {
                super(context, "----");
                this.parent = parent;
            }

            protected UnmarshallableObject owner() {
                return parent;
            }

            public void enterElement(String ___uri, String ___local, Attributes __atts)
                throws UnreportedException
            {
                switch (this.state) {
                    case  0 :
                        if (("".equals(___uri)&&"GateGroup".equals(___local))) {
                            this.context.pushAttributes(__atts);
                            this.goto1();
                            return ;
                        }
                        break;
                    case  1 :
                        if (("".equals(___uri)&&"Gate".equals(___local))) {
                            // The group-level handler is created over this same object, so the
                            // child it spawns is added to this GateGroupImpl's own list. It
                            // returns through leaveChild(2).
                            this.spawnSuperClassFromEnterElement(new GateGroupTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local, __atts);
                            return ;
                        }
                        if (("".equals(___uri)&&"GateGroup".equals(___local))) {
                            this.spawnSuperClassFromEnterElement(new GateGroupTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local, __atts);
                            return ;
                        }
                        break;
                    case  3 :
                        this.revertToParentFromEnterElement(___uri, ___local, __atts);
                        return ;
                }
                super.enterElement(___uri, ___local, __atts);
            }

            public void leaveElement(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (this.state) {
                    case  1 :
                        if (("".equals(___uri)&&"GateGroup".equals(___local))) {
                            // A GateGroup with no attributes and no children reaches its closing
                            // tag in state 1. The group handler is still spawned, so it can
                            // process the close before control returns in state 2.
                            this.spawnSuperClassFromLeaveElement(new GateGroupTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local);
                            return ;
                        }
                        break;
                    case  2 :
                        if (("".equals(___uri)&&"GateGroup".equals(___local))) {
                            // Matches the push made when the GateGroup start tag was seen, leaving
                            // the attribute stack as it was before this element.
                            this.context.popAttributes();
                            this.state = 3;
                            return ;
                        }
                        break;
                    case  3 :
                        this.revertToParentFromLeaveElement(___uri, ___local);
                        return ;
                }
                super.leaveElement(___uri, ___local);
            }

            public void enterAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (this.state) {
                    case  1 :
                        // Unlike GateImpl, a group recognises only key and name; a class attribute
                        // in state 1 falls through to the base class handling.
                        if (("".equals(___uri)&&"key".equals(___local))) {
                            this.spawnSuperClassFromEnterAttribute(new GateGroupTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local);
                            return ;
                        }
                        if (("".equals(___uri)&&"name".equals(___local))) {
                            this.spawnSuperClassFromEnterAttribute(new GateGroupTypeImpl.Unmarshaller(parent, this.context), 2, ___uri, ___local);
                            return ;
                        }
                        break;
                    case  3 :
                        this.revertToParentFromEnterAttribute(___uri, ___local);
                        return ;
                }
                super.enterAttribute(___uri, ___local);
            }

            public void leaveAttribute(String ___uri, String ___local)
                throws UnreportedException
            {
                switch (this.state) {
                    case  3 :
                        this.revertToParentFromLeaveAttribute(___uri, ___local);
                        return ;
                }
                super.leaveAttribute(___uri, ___local);
            }

            /**
             * As in GateImpl, only state 3 forwards text to the enclosing handler; other states
             * are not handled by this switch.
             */
            public void text(String $value)
                throws UnreportedException
            {
                try {
                    switch (this.state) {
                        case  3 :
                            this.revertToParentFromText($value);
                            return ;
                    }
                } catch (RuntimeException e) {
                    handleUnexpectedTextException($value, e);
                    return ;
                }
            }

            public void leaveChild(int nextState)
                throws UnreportedException
            {
                switch (nextState) {
                    case  2 :
                        this.state = 2;
                        return ;
                }
                super.leaveChild(nextState);
            }

            /**
             * Enters state 1 and consumes at most one pending attribute, name before key. This is
             * the reverse of GateImpl's order, which begins with class.
             */
            private void goto1()
                throws UnreportedException
            {
                this.state = 1;
                int idx = this.context.getAttribute("", "name");
                if (idx>= 0) {
                    this.context.consumeAttribute(idx);
                    return ;
                }
                idx = this.context.getAttribute("", "key");
                if (idx>= 0) {
                    this.context.consumeAttribute(idx);
                    return ;
                }
            }

        }

    }

}
