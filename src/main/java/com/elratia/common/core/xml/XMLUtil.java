package com.elratia.common.core.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helpers to turn DOM documents into text and files and back, and to save XMLSerializable objects
 * through {@link XMLReflector}.
 */
public final class XMLUtil {

    private XMLUtil() {
    }

    public static String documentToString(Document doc) throws TransformerException {
        StringWriter sw = new StringWriter();
        transform(doc, new StreamResult(sw));
        return sw.toString();
    }

    public static Document stringToDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** Writes the document as UTF-8 to the file at path. */
    public static void writeXML(Document doc, String path) throws IOException, TransformerException {
        // Opened before transforming, so a failed transform still leaves an empty or partial file
        // behind, closed by the finally.
        OutputStream os = new FileOutputStream(path);
        try {
            transform(doc, new StreamResult(os));
        } finally {
            os.close();
        }
    }

    /**
     * Writes the object as XML to the file.
     *
     * @return the exceptions thrown by getters whose values were left out (empty when none)
     */
    public static Exception[] writeObjectToFile(XMLSerializable obj, String path) throws IOException {
        // Getter failures are collected here instead of aborting, so the file is still written
        // without those values.
        List<Throwable> warnings = new ArrayList<Throwable>();
        Document doc = XMLReflector.writeObject(obj, warnings);
        try {
            writeXML(doc, path);
        } catch (TransformerException e) {
            throw new IOException("Unable to write XML to " + path, e);
        }
        List<Exception> result = new ArrayList<Exception>();
        for (Throwable t : warnings) {
            // Errors and other non-Exception throwables are wrapped to fit the array type; the
            // original stays as the cause.
            result.add(t instanceof Exception ? (Exception) t : new Exception(t));
        }
        // Always an array, empty when no getter failed, never null.
        return result.toArray(new Exception[result.size()]);
    }

    /** Reads an object written by {@link #writeObjectToFile}. */
    public static Object loadObjectFromFile(String path) throws IOException {
        InputStream is = new FileInputStream(new File(path));
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
            return XMLReflector.readObject(doc);
        } catch (IOException e) {
            // Rethrown as-is so that only parser and reflector failures get wrapped with the path.
            throw e;
        } catch (Exception e) {
            throw new IOException("Unable to read an object from " + path, e);
        } finally {
            is.close();
        }
    }

    private static void transform(Document doc, Result result) throws TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // Also applies to documentToString, whose text declares UTF-8 even though it produces no
        // bytes.
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Indentation adds whitespace between elements, which parses back as text nodes.
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), result);
    }
}
