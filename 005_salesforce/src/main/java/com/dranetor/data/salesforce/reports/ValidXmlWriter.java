/*
 * Rewrites markup streamed through it into balanced XML, sent in the given charset to a buffered
 * writer. Each character goes through a small state machine: text between tags is written straight
 * through, while each tag is collected in a buffer until its '>' and then handled. Start tags get
 * unquoted attribute values quoted, and their names go on a stack unless the tag closes itself or
 * is a prolog or declaration. End tags pop that stack, writing end tags for any elements still
 * open inside them, and flush or close ends whatever is left open.
 */
package com.dranetor.data.salesforce.reports;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Stack;

/**
 * <p>Title: ValidXmlWriter</p>
 * <p>Description: Ensures tags are closed.  Fixes up otherwise invalid tags. Uses a stack to determine
 * proper closing sequence.</p>
 * <p>Restrictions : (1) only written to, not read from.
 * (2) Throws an exception if the input cannot be parsed
 */
public class ValidXmlWriter extends Writer {
    private static final int STRINGBUFFER_SIZE = 64;

    /**
     * Parser states for write(int); a '<' seen in CONTENT leads to OPEN_TAG, then to START_ELEMENT
     * or END_ELEMENT until the tag's '>' returns to CONTENT.
     */
    private final static int START_DOCUMENT = 0;
    private final static int OPEN_TAG = 1;
    private final static int START_ELEMENT = 2;
    private final static int CONTENT = 3;
    private final static int END_ELEMENT = 4;
    private final static int END_DOCUMENT = 5;


    private StringBuffer buffer = new StringBuffer(STRINGBUFFER_SIZE);
    private int state;
    /**
     * Names of elements opened but not yet ended, innermost on top.
     */
    private Stack tags = new Stack();
    private BufferedWriter writer;


    public ValidXmlWriter(OutputStream os, Charset cs) {
        writer = new BufferedWriter(new OutputStreamWriter(os, cs));
    }


    public ValidXmlWriter(File f, Charset cs) throws IOException {
        this(new FileOutputStream(f), cs);
    }


    /**
     * The root tag goes straight to the output and onto the stack, so flush or close will end it.
     * The state stays START_DOCUMENT, so the first character written must still be '<'.
     */
    public ValidXmlWriter(OutputStream os, Charset cs, String docElementName) throws IOException {
        this(os, cs);
        writer.write('<');
        writer.write(docElementName);
        writer.write('>');
        tags.push(docElementName);
    }


    public ValidXmlWriter(File f, Charset cs, String docElementName) throws IOException {
        this(f, cs);
        writer.write('<');
        writer.write(docElementName);
        writer.write('>');
        tags.push(docElementName);
    }


    /**
     * Only the upper bound is checked; each character is fed through write(int).
     */
    public void write(String str, int begin, int len) throws IOException {
        if (begin + len > str.length())
            throw new IOException("Out of bounds");

        for (int i = 0; i < len; i++) {
            int c = str.charAt(i + begin);
            write(c);
        }
    }


    public void write(String str) throws IOException {
        write(str, 0, str.length());
    }


    /**
     * Tag characters are held in the buffer and reach the output only when their '>' arrives.
     * After close sets END_DOCUMENT, no case matches, so later characters are dropped.
     */
    public void write(int c) throws IOException {
        switch (state) {
            case START_DOCUMENT:
                // KIS, expectking document to begin with <
                if (c != '<')
                    throw new IOException("Invalid input");
                state = OPEN_TAG;
                buffer.append((char) c);
                break;

            // The character after '<' decides the tag kind, e.g. "</" makes an end tag.
            case OPEN_TAG:

                buffer.append((char) c);
                if (c == '/')
                    state = END_ELEMENT;
                else
                    state = START_ELEMENT;
                break;

            case START_ELEMENT:
                buffer.append((char) c);
                if (c == '>') {
                    processStartElement();
                    state = CONTENT;
                }
                break;

            case CONTENT:
                if (c == '<') {
                    state = OPEN_TAG;
                    buffer.append((char) c);
                } else {
                    writer.write(c);
                }
                break;

            case END_ELEMENT:
                buffer.append((char) c);
                if (c == '>') {
                    processEndElement();
                    state = CONTENT;
                }
                break;

        }

    }


    /**
     * The name is read before fixAttributes changes the buffer; e.g. "<td width=50>" gives name
     * "td" and writes "<td width=\"50\">".
     */
    private void processStartElement() throws IOException {
        String name = getCurrentTagName();
        fixAttributes();
        String tag = buffer.toString();
        int p = tag.lastIndexOf('/');
        boolean isClosed = false;
        if (p != -1) {

            // Only '>' or whitespace may follow the last '/': "<br />" is self-closed, but in "<a
            // href=\"x/y\">" the 'y' stops the scan and the element stays open.
            StringCharacterIterator it = new StringCharacterIterator(tag, p);
            char c;
            while ((c = it.next()) != CharacterIterator.DONE) {
                if (c == '>' || Character.isWhitespace(c))
                    continue;
                else
                    break;
            }
            isClosed = (c == CharacterIterator.DONE);
        }

        // A prolog, doctype or comment ("<?", "<!") opens no element.
        if (!isClosed && tag.charAt(1) != '?' && tag.charAt(1) != '!')
            tags.push(name);
        writer.write(tag);

        buffer = new StringBuffer(STRINGBUFFER_SIZE);
    }

    /**
     * After each '=' without a quote, a quote is inserted and a closing quote is placed before the
     * next whitespace, '/' or '>'. The buffer always ends with '>', so that scan finds a place.
     * Quoted values are skipped to their closing quote.
     */
    private void  fixAttributes()  throws IOException {
        int last = 0;
        int next ;
        while ( (next = buffer.indexOf("=",last)) != -1 ) {
            if (buffer.charAt(next+1) != '"' ) {
                buffer.insert(next+1, '"');
                for (int i = next + 2; i< buffer.length(); i++ ) {
                    char n = buffer.charAt(i);
                    if (Character.isWhitespace(n) || n == '/' || n == '>') {
                        buffer.insert(i, '"');
                        last = i + 1;
                        break;
                    }
                }
            } else {
                // we assume that it's already been sanitized
                last = buffer.indexOf("\"",next + 2);
                if (last == -1)
                    throw new IOException("Parse error");
            }
        }
    }

    /**
     * An end tag closes every element opened inside it, e.g. with html, body and p open, "</body>"
     * writes "</p>" before "</body>". A name missing from the stack empties it, writing an end tag
     * for each element, before the tag itself is written.
     */
    private void processEndElement() throws IOException {

        if (buffer.length() == 0) {
            return;
        }

        String name = getCurrentTagName();
        String lastTag;

        while (!tags.isEmpty()) {
            lastTag = (String) tags.pop();
            if (lastTag.equals(name)) {
                break;
            } else {
                writeEndElement(lastTag);
            }
        }
        writer.write(buffer.toString());
        buffer = new StringBuffer(STRINGBUFFER_SIZE);
    }

    private void writeEndElement(String tag) throws IOException {
        writer.write("</");
        writer.write(tag);
        writer.write(">");
    }


    private String getCurrentTagName() throws IOException {
        StringCharacterIterator it = new StringCharacterIterator(buffer.toString());
        char c;
        // A start tag's name begins after "<", an end tag's after "</". The iterator's first
        // next() moves past index start, so that character is taken without the letter-or-digit
        // test.
        int start = (state == START_ELEMENT) ? 1 : 2;
        it.setIndex(start);
        while ((c = it.next()) != CharacterIterator.DONE) {
            if (Character.isLetterOrDigit(c)) {
                continue;
            } else {
                break;
            }
        }

        // The tag ends with '>', so DONE here means the buffer has no character after the name.
        if (c == CharacterIterator.DONE) {
            throw new IOException("Parse Error");
        }
        return buffer.substring(start, it.getIndex());
    }

    /**
     * Flushing first writes the end tags, so they reach the output before the stream closes.
     */
    public void close() throws IOException {
        // The file is closed even when the pending tag cannot be parsed.
        try {
            flush();
        } finally {
            writer.close();
        }
        state = END_DOCUMENT;
    }

    /**
     * With nothing pending, every open element is ended, so a flush partway through the input also
     * ends the elements open at that point.
     */
    public void flush() throws IOException {
        // Process a pending tag, otherwise close all open tags

        if (buffer.length() > 0) {
            processEndElement();
        } else {
            while (!tags.isEmpty()) {
                String t = tags.pop().toString();
                writeEndElement(t);
            }
        }

        writer.flush();
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        if (off + len > cbuf.length)
            throw new IOException("Length exceeds buffer size");

        for (int i = 0; i < len; i++) {
            int c = cbuf[i + off];
            write(c);
        }
    }

    public void write(char[] cbuf) throws IOException {
        write(cbuf, 0, cbuf.length);
    }
}
