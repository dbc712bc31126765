package org.mitre.itc.jannotmgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.JsonNode;

/**
 * An Aset or Annotation Set is a set of annotations that have the same set of attributes
 *
 */
public class Aset {
    private String type = "";
    private List<String> attributes = null;
    private List<Annotation> annotObjects = null;
    private AnnotationManager parentAnnotMgr;

    /**
     * Does not register with parentAnnotMgr; the caller must add it.
     */
    public Aset (String type, AnnotationManager parentAnnotMgr, List<String> attributes, Iterator<JsonNode> annotations){
        this.type = type;
        // The list is kept by reference and shared with every annotation built here.
        this.attributes = attributes;
        this.parentAnnotMgr = parentAnnotMgr;
        // annotObjects is set only after all annotations are built, which is why they are
        // collected here instead of through addAnnotation.
        this.annotObjects = createAnnotationObjects(annotations);
    }

    /**
     * Create an empty annotation set
     * @param type - type of the annotation set
     * @param parentAnnotMgr - the parent annotation manager of this annotation set
     * @param attributes - the list of attributes of an annotation contained in the set
     */
    public Aset (String type, AnnotationManager parentAnnotMgr, List<String> attributes){
        this.type = type;
        this.attributes = attributes;
        this.parentAnnotMgr = parentAnnotMgr;
        this.annotObjects = new ArrayList<Annotation>();
        // Registering here replaces any aset of the same type in the manager.
        this.parentAnnotMgr.addAset(this.type, this);
    }

    /**
     * Returns the annotation set as a map.
     * @return a map with the type, the attribute names and the annotations as lists.
     */
    public Map asMap(){
        Map jsonMap = new LinkedHashMap();
        jsonMap.put("type", this.type);
        jsonMap.put("attrs", this.attributes);
        jsonMap.put("annots", getAnnotationsAsArrays());
        return jsonMap;
    }

    public void addAnnotation(Annotation newAnnotation) {
        // Only valid once annotObjects exists; both constructors set it.
        this.annotObjects.add(newAnnotation);
    }

    /**
     * Adds a list of annotations to this set
     * @param annotations - list of annotations to be added
     */
    public void addAnnotations(List<Annotation> annotations) {
        this.annotObjects.addAll(annotations);
    }

    /**
     * Gets the parent annotation manager of the annotation set
     * @return the parent AnnotationManager of the annotation set
     */
    public AnnotationManager getAnnotMgr() {
        return parentAnnotMgr;
    }


    /**
     * Gets the type of the annotation set
     * @return the annotation set type
     */
    public String getAsetType() {
        return this.type;
    }

    /**
     * Gets the list of the attributes in an annotation of this set
     * @return the attribute list
     */
    public List<String> getAttributes() {
        return this.attributes;
    }

    /**
     * Each element is the [start, end, values...] list from Annotation.asList, in insertion order.
     */
    public List getAnnotationsAsArrays() {
        List allAnnot = new ArrayList(this.annotObjects.size());
        Annotation current;
        Iterator<Annotation> iter = this.annotObjects.iterator();
        for (; iter.hasNext();) {
            current = iter.next();
            allAnnot.add(current.asList());
        }

        return allAnnot;
    }

    public List<Annotation> getAnnotationsAsObjects() {
        // Returns the live list, so changes made by callers change this set.
        return this.annotObjects;
    }

    /**
     * createAnnotationObjects - creates a list of Annotation objects from the JSon annotation arrays.
     *  This method is invoked when an Aset is created, typically when reading a Json file at startup.
     *
     * @param annotations - a iterator of the Annotations
     * @return the new list of annotation objects
     */
    private List<Annotation> createAnnotationObjects(Iterator<JsonNode> annotations) {
        ArrayList<Annotation> newAnnotObjects = new ArrayList<Annotation>();
        JsonNode currentAnnot;
        while (annotations.hasNext()) {
            currentAnnot =  annotations.next();
            newAnnotObjects.add(new Annotation(this, attributes, currentAnnot));
        }
        return newAnnotObjects;
    }


}
