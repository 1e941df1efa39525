// Stand-in for the Bypass fork's Markdown renderer (library not served): org.commonmark parses the Markdown and this
// class builds the Android spans (headings, emphasis, lists, quotes, code, clickable links, images through
// LoadImageCallback).
package in.uncod.android.bypass;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;

import java.util.HashMap;
import java.util.Map;

import in.uncod.android.bypass.style.ImageLoadingSpan;
import in.uncod.android.bypass.style.TouchableUrlSpan;

public class Markdown {

    private static final float[] HEADER_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};

    private final Parser parser = Parser.builder().build();

    public Markdown(Context context) {
    }

    public CharSequence markdownToSpannable(String markdown, int linkColor, int highlightColor,
                                            LoadUrlCallback loadUrlCallback, LoadImageCallback loadImageCallback) {
        if (markdown == null) {
            return "";
        }
        SpanBuilder builder = new SpanBuilder(linkColor, highlightColor, loadUrlCallback, loadImageCallback);
        parser.parse(markdown).accept(builder);
        SpannableStringBuilder out = builder.out;
        int end = out.length();
        while (end > 0 && Character.isWhitespace(out.charAt(end - 1))) {
            end--;
        }
        return out.delete(end, out.length());
    }

    // image src -> target of the link the image is wrapped in ([![alt](src)](href))
    public Map<String, String> markdownMapImageLinks(String markdown) {
        final Map<String, String> links = new HashMap<>();
        if (markdown != null) {
            parser.parse(markdown).accept(new AbstractVisitor() {
                @Override
                public void visit(Link link) {
                    for (Node child = link.getFirstChild(); child != null; child = child.getNext()) {
                        if (child instanceof Image) {
                            links.put(((Image) child).getDestination(), link.getDestination());
                        }
                    }
                    visitChildren(link);
                }
            });
        }
        return links;
    }

    private static class SpanBuilder extends AbstractVisitor {

        final SpannableStringBuilder out = new SpannableStringBuilder();
        private final int linkColor;
        private final int highlightColor;
        private final LoadUrlCallback loadUrlCallback;
        private final LoadImageCallback loadImageCallback;
        private int listDepth;

        SpanBuilder(int linkColor, int highlightColor, LoadUrlCallback loadUrlCallback, LoadImageCallback loadImageCallback) {
            this.linkColor = linkColor;
            this.highlightColor = highlightColor;
            this.loadUrlCallback = loadUrlCallback;
            this.loadImageCallback = loadImageCallback;
        }

        private void startBlock(Node node) {
            // the first block of a list item follows its bullet
            if (out.length() == 0 || node.getParent() instanceof ListItem && node.getPrevious() == null) {
                return;
            }
            if (out.charAt(out.length() - 1) != '\n') {
                out.append('\n');
            }
            // a blank line between blocks, none inside lists
            if (listDepth == 0 && (out.length() < 2 || out.charAt(out.length() - 2) != '\n')) {
                out.append('\n');
            }
        }

        private void spanChildren(Node node, Object span) {
            int start = out.length();
            visitChildren(node);
            if (out.length() > start) {
                out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @Override
        public void visit(Paragraph paragraph) {
            startBlock(paragraph);
            visitChildren(paragraph);
        }

        @Override
        public void visit(Heading heading) {
            startBlock(heading);
            int start = out.length();
            spanChildren(heading, new StyleSpan(Typeface.BOLD));
            out.setSpan(new RelativeSizeSpan(HEADER_SIZES[Math.min(heading.getLevel(), 6) - 1]), start, out.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void visit(BlockQuote blockQuote) {
            startBlock(blockQuote);
            spanChildren(blockQuote, new QuoteSpan(highlightColor));
        }

        @Override
        public void visit(BulletList bulletList) {
            startBlock(bulletList);
            listDepth++;
            visitChildren(bulletList);
            listDepth--;
        }

        @Override
        public void visit(OrderedList orderedList) {
            startBlock(orderedList);
            listDepth++;
            visitChildren(orderedList);
            listDepth--;
        }

        @Override
        public void visit(ListItem listItem) {
            if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
                out.append('\n');
            }
            for (int i = 1; i < listDepth; i++) {
                out.append("    ");
            }
            if (listItem.getParent() instanceof OrderedList) {
                int number = ((OrderedList) listItem.getParent()).getStartNumber();
                for (Node sibling = listItem.getPrevious(); sibling != null; sibling = sibling.getPrevious()) {
                    number++;
                }
                out.append(String.valueOf(number)).append(". ");
            } else {
                out.append("\u2022 ");
            }
            visitChildren(listItem);
        }

        @Override
        public void visit(FencedCodeBlock codeBlock) {
            codeBlock(codeBlock, codeBlock.getLiteral());
        }

        @Override
        public void visit(IndentedCodeBlock codeBlock) {
            codeBlock(codeBlock, codeBlock.getLiteral());
        }

        private void codeBlock(Node node, String literal) {
            startBlock(node);
            int start = out.length();
            out.append(literal);
            out.setSpan(new TypefaceSpan("monospace"), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void visit(HtmlBlock htmlBlock) {
            startBlock(htmlBlock);
            out.append(htmlBlock.getLiteral());
        }

        @Override
        public void visit(ThematicBreak thematicBreak) {
            startBlock(thematicBreak);
        }

        @Override
        public void visit(Text text) {
            out.append(text.getLiteral());
        }

        @Override
        public void visit(Code code) {
            int start = out.length();
            out.append(code.getLiteral());
            out.setSpan(new TypefaceSpan("monospace"), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void visit(HtmlInline htmlInline) {
            if (htmlInline.getLiteral().matches("(?i)<br\\s*/?>")) {
                out.append('\n');
            }
        }

        @Override
        public void visit(SoftLineBreak softLineBreak) {
            out.append('\n');
        }

        @Override
        public void visit(HardLineBreak hardLineBreak) {
            out.append('\n');
        }

        @Override
        public void visit(Emphasis emphasis) {
            spanChildren(emphasis, new StyleSpan(Typeface.ITALIC));
        }

        @Override
        public void visit(StrongEmphasis strongEmphasis) {
            spanChildren(strongEmphasis, new StyleSpan(Typeface.BOLD));
        }

        @Override
        public void visit(Link link) {
            spanChildren(link, new TouchableUrlSpan(link.getDestination(), linkColor, loadUrlCallback));
        }

        @Override
        public void visit(Image image) {
            String src = image.getDestination();
            if (loadImageCallback == null || src == null || src.isEmpty()) {
                visitChildren(image);
                return;
            }
            int start = out.length();
            out.append('\uFFFC');
            ImageLoadingSpan loadingSpan = new ImageLoadingSpan();
            out.setSpan(loadingSpan, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            out.setSpan(new TouchableUrlSpan(src, linkColor, loadUrlCallback), start, out.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            loadImageCallback.loadImage(src, loadingSpan);
        }
    }
}
