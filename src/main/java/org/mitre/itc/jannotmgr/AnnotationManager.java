package org.mitre.itc.jannotmgr;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonNode;
import org.codehaus.jackson.map.JsonTypeMapper;

/**
 * The annotation manager holds a set of annotation sets.  Each set of annotations have their own type.  For
 * example, annotations might have type 'telephone numbers', 'people', 'emails', etc.
 *
 */
public class AnnotationManager  implements JSonAnnotationAPI{
    private String signal;
    private JsonNode metaData = null;
    private Hashtable<String, Aset> docAsets = new Hashtable<String, Aset>();

    public AnnotationManager() {

    }

    public AnnotationManager(String json){
        addJsonData(json);
    }

    /**
     * Any parse error is only printed, and fields already set before the error are kept. A second
     * call replaces the signal and, when asets are present, all earlier asets.
     */
    public void addJsonData(String json){
        JsonFactory jf = new JsonFactory();
        try {
            JsonParser jp = jf.createJsonParser(new StringReader(json));
            JsonTypeMapper typeMapper = new JsonTypeMapper();
            JsonNode newNode = typeMapper.read(jp);
            setDocumentFields(newNode);
        } catch (Exception e){
            System.err.println("Error processing input JSon" + e.getMessage());
        }
    }

    /**
     * Sets the signal, annotation sets and metadata from a parsed JSon document
     * @param doc - the JSon node with all the annotations
     */
    private void setDocumentFields(JsonNode doc) {
        List attrs = new ArrayList();
        this.signal = doc.getPath("signal").getTextValue(); // Should check for null

        JsonNode asetNodes = doc.getPath("asets");
        if (!asetNodes.isMissingNode()) {
            docAsets = new Hashtable<String, Aset>();
            Aset aset;
            Iterator<JsonNode> itr = asetNodes.getElements();
            JsonNode currAset;
            while (itr.hasNext()) {
                String aType;
                currAset = itr.next();
                // Asets are keyed by type, so a later aset with the same type replaces an earlier
                // one.
                aType = currAset.getPath("type").getTextValue();
                Iterator<JsonNode> attributes =currAset.getPath("attrs").getElements();
                while (attributes.hasNext()) {
                    attrs.add(attributes.next().getTextValue());
                }
                Iterator<JsonNode> annotations = currAset.getPath("annots").getElements();
                // This Aset constructor does not register with the manager, hence the put below.
                aset = new Aset(aType, this, attrs, annotations);
                docAsets.put(aset.getAsetType(), aset);
                // A fresh list per aset is required because Aset keeps the list it is given rather
                // than a copy.
                attrs = new ArrayList();
            }
        } else {
            System.out.println("Missing asetValues");
        }
        JsonNode tmpMetaData = doc.getPath("metadata");
        // A document without metadata leaves any earlier metadata in place.
        if (!tmpMetaData.isMissingNode()) {
            metaData = tmpMetaData;
        }
    }

    /**
     * Returns the AnnotationManager as a Map object
     * @return The map which contains the signal, the metadata and all AnnotationSets as maps
     */
    public Map asMap(){
        Map jsonMap = new LinkedHashMap();
        jsonMap.put("signal", this.signal);
        jsonMap.put("metadata", this.metaData);
        jsonMap.put("asets", getAsetsAsMaps());
        return jsonMap;
    }

    private List getAsetsAsMaps(){
        List asets = new ArrayList(this.docAsets.size());
        Aset current;
        // Aset order follows Hashtable enumeration, not the order in the input.
        for (Enumeration<Aset> e = this.docAsets.elements(); e.hasMoreElements();) {
            current = e.nextElement();
            asets.add(current.asMap());
        }
        return asets;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    /**
     * Convenience method for adding an anotation set (aset) objecet to the document.
     * @param asetType - the type of the annotation set
     * @param aset - the annotation set
     */
    public void addAset(String asetType, Aset aset){
        if (this.docAsets == null){
            this.docAsets = new Hashtable<String, Aset>();
        }
        this.docAsets.put(asetType, aset);
    }


    /**
     * Metadata about the JSon data and associated annotation sets
     * @return metadata for this document.
     */
    public JsonNode getMetaData(){
        return metaData;
    }


    /**
     * Returns the set of all the annotation set types in this document
     * @return set of annotation set types
     */
    public Set<String> getAnnotationTypes(){
        System.out.println("Getting annotation types");
        // Returned key set is a live view of the aset table.
        return docAsets.keySet();
    }

    /**
     * Helper method to find the requested annotation set.
     * @param annotType - the type of annotation set requested
     * @return the annotation ste
     */
    private Aset findAsetOfType(String annotType){
        // Null for an unknown type, which the two methods below then dereference, so callers must
        // pass a type listed by getAnnotationTypes.
        return docAsets.get(annotType);
    }

    /**
     * Returns a list of all the attribute names for a given annotation set
     * @param annotType - the type of the annotation set requested
     * @return - a list of the attribute names
     */
    public List<String> getAttributesOfType(String annotType){
        return findAsetOfType(annotType).getAttributes();
    }

    /**
     * Returns all the annotations of a given type
     * @param annotType - the annotation set to be returned.
     * @return the list of annotations
     */
    public List<Annotation> getAnnotationsOfType(String annotType){
        return findAsetOfType(annotType).getAnnotationsAsObjects();
    }
}
