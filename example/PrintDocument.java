/*
 * Reads the JSON annotation document at the path given as the first argument, decoded as UTF-8,
 * into an AnnotationManager and prints it: first the signal and metadata, then for each annotation
 * type its attribute list and one indented line per annotation with start-end offsets, quoted text
 * and attribute pairs, and finally the asMap form.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import org.mitre.itc.jannotmgr.Annotation;
import org.mitre.itc.jannotmgr.AnnotationManager;

/**
 * Example: loads the JSON annotation document named by the first argument and prints what it holds.
 */
public class PrintDocument {

    public static void main(String[] args) throws Exception {
        // Running with no argument fails here with ArrayIndexOutOfBoundsException.
        String json = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        AnnotationManager manager = new AnnotationManager(json);
        System.out.println("signal: " + manager.getSignal());
        System.out.println("metadata: " + manager.getMetaData());
        for (String type : manager.getAnnotationTypes()) {
            System.out.println("type " + type + ", attributes " + manager.getAttributesOfType(type));
            for (Annotation annot : manager.getAnnotationsOfType(type)) {
                StringBuilder line = new StringBuilder("  " + annot.getStartIndex() + "-" + annot.getEndIndex()
                        + " \"" + annot.getAnnotationText() + "\"");
                for (String attr : annot.getAttributes()) {
                    line.append(" ").append(attr).append("=").append(annot.getAttributeValue(attr));
                }
                System.out.println(line);
            }
        }
        System.out.println("asMap: " + manager.asMap());
    }
}
