/*
 * Tests pin down how AnnotationManager loads, replaces, builds and exports annotation documents,
 * and each test works on fresh managers. A document holds a signal string, an optional metadata
 * object and an asets list. Each asets entry gives a type, its attribute names and annots rows of
 * end-exclusive start and end offsets followed by attribute values in attribute order. Results are
 * read back through the type queries, the Annotation getters and asMap.
 */
package org.mitre.itc.jannotmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.JavaTypeMapper;
import org.junit.Test;

public class AnnotationManagerTest {

    /**
     * Offsets 5-8 of the signal are "Ann" and 12-15 are "555"; the second person row omits its
     * values, so trailing values can be missing.
     */
    private static final String DOC = "{\"signal\": \"call Ann at 555\", \"metadata\": {\"source\": \"t\"},"
            + " \"asets\": [{\"type\": \"person\", \"attrs\": [\"name\", \"role\"], \"annots\": [[5, 8, \"Ann\", \"x\"], [5, 8, \"Ann\"]]},"
            + " {\"type\": \"phone\", \"attrs\": [\"kind\"], \"annots\": [[12, 15, \"home\"]]}]}";

    @Test
    public void loadReplacesSignalAndAsets() {
        AnnotationManager manager = new AnnotationManager(DOC);
        // A second load replaces the signal and all types; in "hi Bo", offsets 3-5 are "Bo".
        manager.addJsonData("{\"signal\": \"hi Bo\", \"asets\": [{\"type\": \"word\", \"attrs\": [], \"annots\": [[3, 5]]}]}");
        assertEquals("hi Bo", manager.getSignal());
        assertEquals(Collections.singleton("word"), manager.getAnnotationTypes());
        assertEquals("Bo", manager.getAnnotationsOfType("word").get(0).getAnnotationText());
    }

    @Test
    public void malformedOrPartialDocumentKeepsEarlierData() {
        AnnotationManager manager = new AnnotationManager(DOC);
        // Truncated JSON is ignored without an exception, and a signal-only document keeps the
        // earlier types and metadata.
        manager.addJsonData("{\"signal\": \"broken\", ");
        assertEquals("call Ann at 555", manager.getSignal());
        manager.addJsonData("{\"signal\": \"call Ann at 555\"}");
        assertEquals(new HashSet<String>(Arrays.asList("person", "phone")), manager.getAnnotationTypes());
        assertEquals("t", manager.getMetaData().getFieldValue("source").getTextValue());
    }

    @Test
    public void typesAndTheirOwnAttributes() {
        // This appends a second phone entry with attrs [area] and no annots; the type is listed
        // once and takes that later entry's attributes and annotations.
        AnnotationManager manager = new AnnotationManager(DOC.replace("]]}]}",
                "]]}, {\"type\": \"phone\", \"attrs\": [\"area\"], \"annots\": []}]}"));
        assertEquals(new HashSet<String>(Arrays.asList("person", "phone")), manager.getAnnotationTypes());
        assertEquals(Arrays.asList("name", "role"), manager.getAttributesOfType("person"));
        assertEquals(Arrays.asList("area"), manager.getAttributesOfType("phone"));
        assertEquals(0, manager.getAnnotationsOfType("phone").size());
        assertEquals(Collections.emptySet(), new AnnotationManager().getAnnotationTypes());
    }

    @Test
    public void readsAnnotationsOfAType() {
        List<Annotation> people = new AnnotationManager(DOC).getAnnotationsOfType("person");
        Annotation ann = people.get(0);
        assertEquals(5, ann.getStartIndex());
        assertEquals(8, ann.getEndIndex());
        assertEquals("Ann", ann.getAnnotationText());
        assertEquals("person", ann.getAsetType());
        assertEquals("x", ann.getAttributeValue("role"));
        // Undeclared names give null, as does a declared one that the shorter second row leaves
        // out; the number 42 reads back as the string "42".
        assertNull(ann.getAttributeValue("age"));
        assertNull(people.get(1).getAttributeValue("role"));
        Annotation count = new AnnotationManager("{\"signal\": \"ab\", \"asets\": [{\"type\": \"n\", \"attrs\": [\"v\"],"
                + " \"annots\": [[0, 1, 42]]}]}").getAnnotationsOfType("n").get(0);
        assertEquals("42", count.getAttributeValue("v"));
    }

    @Test
    public void signalAndMetadataThroughTheInterface() {
        JSonAnnotationAPI api = new AnnotationManager(DOC);
        assertEquals("call Ann at 555", api.getSignal());
        assertEquals("t", api.getMetaData().getFieldValue("source").getTextValue());
    }

    @Test
    public void buildsAsetsAndAnnotationsInCode() {
        AnnotationManager manager = new AnnotationManager();
        manager.setSignal("call 555 now");
        Aset phones = new Aset("phone", manager, Arrays.asList("kind"));
        Annotation home = new Annotation(phones, phones.getAttributes(), Arrays.asList("home"), 5, 8);
        Aset words = new Aset("word", new AnnotationManager(), Collections.<String>emptyList());
        phones.addAnnotations(Arrays.asList(new Annotation(words, words.getAttributes(), Collections.<String>emptyList(), 0, 4)));
        manager.addAset("number", phones);
        // Both "phone" and "number" are expected as types, so the key given to addAset is kept
        // besides the Aset's own type.
        assertEquals(new HashSet<String>(Arrays.asList("phone", "number")), manager.getAnnotationTypes());
        assertEquals(home, manager.getAnnotationsOfType("number").get(0));
        assertEquals("555", home.getAnnotationText());
        // home was never passed to addAnnotations yet is listed first, so the test relies on
        // construction adding an Annotation to its Aset; the row from the other Aset, with no
        // values, exports as bare offsets [0, 4].
        assertEquals(Arrays.asList(Arrays.asList(5, 8, "home"), Arrays.asList(0, 4)), phones.getAnnotationsAsArrays());
    }

    @Test
    public void exportHasTheShapeOfTheInput() throws Exception {
        AnnotationManager manager = new AnnotationManager(DOC);
        Map map = manager.asMap();
        // asMap keeps the input's key order.
        assertEquals(Arrays.asList("signal", "metadata", "asets"), Arrays.asList(map.keySet().toArray()));
        assertEquals(Arrays.asList(12, 15, "home"), manager.getAnnotationsOfType("phone").get(0).asList());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // After a Jackson round trip the signal, asets and attribute order must match; asets are
        // compared as sets, so their order may change.
        new JavaTypeMapper().writeValue(out, map);
        AnnotationManager again = new AnnotationManager(out.toString("UTF-8"));
        Map back = again.asMap();
        assertEquals(map.get("signal"), back.get("signal"));
        assertEquals(new HashSet((List) map.get("asets")), new HashSet((List) back.get("asets")));
        assertEquals(Arrays.asList("name", "role"), again.getAttributesOfType("person"));
        // Without asets in the input, asMap still exports an empty asets list.
        assertEquals(Collections.emptyList(), new AnnotationManager("{\"signal\": \"x\"}").asMap().get("asets"));
    }
}
