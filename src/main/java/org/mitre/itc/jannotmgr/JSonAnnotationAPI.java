/*
 * Declares how annotation documents are loaded from a JSON string and queried for their signal,
 * metadata, set types, attribute names and annotations.
 */
package org.mitre.itc.jannotmgr;

import java.util.List;
import java.util.Set;

import org.codehaus.jackson.map.JsonNode;

public interface JSonAnnotationAPI {

    public void addJsonData(String jsonString);

    public String getSignal();

    public JsonNode getMetaData();


    public Set<String> getAnnotationTypes();

    public List<String> getAttributesOfType(String annotType);

    public List<Annotation> getAnnotationsOfType(String annotType);
}
