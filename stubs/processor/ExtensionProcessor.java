// Stand-in for what a commonmark Parser.ParserExtension adds to a parser builder (inlined by the build), under the name the code uses.
package processor;

/** One extension's contribution; the code only counts them. */
public final class ExtensionProcessor {
}
