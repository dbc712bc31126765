package org.mitre.itc.jannotmgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.JsonNode;

/**
 * An Annotation object stores all the attribute values of a single annotation
 * What are the attribute values that make up an annotation are defined by
 * the attribute names of its Aset. An annotation is always part of an Aset
 *
 */

//Annotation class - stores all the attribute values for a single annotation
public class Annotation {
    private String text = null;
    private List<String> attrs;
    private List<String> attrVals;
    private int startIndex;
    private int endIndex;
    private Aset parentAset;

    /**
     * Registers itself with parentAset, so the parent's annotation list must already exist, as it
     * does for an Aset built with the empty-set constructor.
     */
    public Annotation(Aset parentAset, List<String> attrs, List<String> attrVals, int startIndex, int endIndex) {
        this.attrs = attrs;
        this.attrVals = attrVals;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.parentAset = parentAset;
        this.parentAset.addAnnotation(this);
    }

    //Create an annotation object from parsing a JSon annotation.  A choice is to store annotation objects in
    //arrays, and only create objects when accessed, but we will instead create a single object which will be
    //cached for subsequent gets.
    public Annotation(Aset parentAset, List<String> attrs, JsonNode annotArray) {
        this.attrs = attrs;
        this.parentAset = parentAset;
        setFields(annotArray);

    }

    /**
     * Requires a valid start index, endIndex and attributes list to work
     * @return List of start index, end index and attribute values.
     */
    public List asList() {
        List ourList = new ArrayList();
        ourList.add(startIndex);
        ourList.add(endIndex);
        ourList.addAll(attrVals);
        return ourList;
    }

	/**
	 * Must set these values before calling any other annotation access methods.
	 * The first element is the start index, the second the end index and the
	 * rest are the attribute values.
	 *
	 * @param annotArray - the JSon array of the annotation.
	 */

    private void setFields(JsonNode annotArray) {
        // Position 1 is the start index, 2 the end index, the rest are values matched to attrs by
        // position. For [0, 5, "x"]: start 0, end 5, attrVals ["x"].
        int index = 1;
        attrVals = new ArrayList();
        Iterator<JsonNode> elements = annotArray.getElements();
        while (elements.hasNext()) {
            JsonNode value = elements.next();
            if (index ==1 )
                startIndex = value.getIntValue();
            else if ( index ==2)
                this.endIndex = value.getIntValue();
            else
                attrVals.add(value.isNull() ? null : value.getValueAsText());
            index = index + 1;
        }
    }
	/**
	* Given an attribute name returns its index.
	* Assumes the list of names has been set.
	*/
    private int getAttributeIndex(String s) {
        return attrs.indexOf(s);
    }

	/**
	* Convenience method to get the aset type this Annotation belongs to.
	*/
    public String getAsetType() {
        return this.parentAset.getAsetType();
    }

	/**
	* Returns the text of the annotation.
	*/
    public String getAnnotationText() {
        // Computed once and cached. The end index is exclusive, e.g. signal "call 555" with 5 and
        // 8 gives "555".
        if (this.text == null) {
            this.text = this.parentAset.getAnnotMgr().getSignal().substring(this.startIndex, this.endIndex);
        }
        return this.text;
    }

	/**
	* Returns the list of attribute names for the annotation.
	*/
    public List<String> getAttributes (){
        return this.attrs;
    }

	/**
	* Returns the start index. Should be an Integer
	*/
    public int getStartIndex() {
        return this.startIndex;
    }

	/**
	* Returns the end index Should be an Integer
	*/
    public int getEndIndex() {
        return this.endIndex;
    }

	/**
	* Given an attribute name, returns its value for this annotation
	* @param attr - name of an attribute.
	* @return attribute value as a string.
	*/
    public Object getAttributeValue(String attr) {
        Object obj = null;
        int i = getAttributeIndex(attr);
        // Null for an unknown name, and also when the value list is shorter than the name list.
        if (i >= 0) {
            try {
                obj = this.attrVals.get(i).toString();
            } catch (Exception e) {
                ; //Attribute was found but not value.
            }
            return obj;
        } else {
            return null;
        }
    }



}
