package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import org.commonmark.node.Block;
import org.commonmark.node.Heading;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Paragraph;
import org.commonmark.node.Text;
import org.commonmark.parser.InlineParser;
import org.commonmark.parser.SourceLine;
import org.commonmark.parser.SourceLines;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.ParserState;

import app.check.Intrinsics.Checks;
import collections.ListChunker;
import text.TextUtil;

public final class ContentBuilder extends AbstractBlockParser {
   public final int kind;
   public final Block sink;
   public final Serializable content;

   public ContentBuilder(int kind) {
      this.kind = kind;
      switch (kind) {
         case 2:
            this.sink = new IndentedCodeBlock();
            this.content = new ArrayList<>();
            return;
         default:
            this.sink = new Paragraph();
            this.content = new ArrayList<>();
            return;
      }
   }

   public ContentBuilder(int level, String text) {
      this.kind = 1;
      this.sink = new Heading();
      ((Heading) this.sink).setLevel(level);
      this.content = text;
   }

   @Override
   public final BlockContinue tryContinue(ParserState state) {
      switch (this.kind) {
         case 0:
            return !state.isBlank() && state.getIndent() < 4 ? null : BlockContinue.atIndex(state.getIndex());
         case 1:
            return null;
         default:
            if (state.getIndent() >= 4) {
               return BlockContinue.atColumn(state.getColumn() + 4);
            } else {
               return state.isBlank() ? BlockContinue.atIndex(state.getNextNonSpaceIndex()) : null;
            }
      }
   }

   @Override
   public void closeBlock() {
      switch (this.kind) {
         case 2: {
            ArrayList lines = (ArrayList) this.content;
            int last = lines.size() - 1;
            int index;
            // Drop trailing lines that contain only whitespace.
            scan:
            while (true) {
               index = 0;
               if (last < 0) {
                  break;
               }
               CharSequence line = (CharSequence) lines.get(last);
               int length = line.length();
               int pos = 0;
               while (true) {
                  if (pos < length) {
                     char ch = line.charAt(pos);
                     if (ch == ' ') {
                        pos++;
                        continue;
                     }
                     switch (ch) {
                        case '\t':
                        case '\n':
                        case '\u000b':
                        case '\f':
                        case '\r':
                           pos++;
                           continue;
                        default:
                           break;
                     }
                  } else {
                     pos = -1;
                  }
                  if (pos != -1) {
                     break;
                  }
                  last--;
                  continue scan;
               }
               break;
            }
            StringBuilder builder = new StringBuilder();
            for (; index < last + 1; index++) {
               builder.append((CharSequence) lines.get(index));
               builder.append('\n');
            }
            ((IndentedCodeBlock) this.sink).setLiteral(builder.toString());
            return;
         }
         default:
            return;
      }
   }

   @Override
   public final Block getBlock() {
      switch (this.kind) {
         case 0:
            return (Paragraph) this.sink;
         case 1:
            return (Heading) this.sink;
         default:
            return (IndentedCodeBlock) this.sink;
      }
   }

   @Override
   public void parseInlines(InlineParser parser) {
      Serializable content = this.content;
      Block sink = this.sink;
      switch (this.kind) {
         case 0: {
            Text text = new Text(TextUtil.trimEnd(ListChunker.joinToString((ArrayList) content, "\n", null, 62), '\n'));
            ((Paragraph) sink).appendChild(text);
            return;
         }
         case 1: {
            Heading heading = (Heading) sink;
            parser.parse(SourceLines.of(SourceLine.of((String) content, null)), heading);
            return;
         }
         default:
            return;
      }
   }

   @Override
   public void addLine(SourceLine source) {
      CharSequence line = source.getContent();
      switch (this.kind) {
         case 0:
            Checks.checkParameter("line", line);
            ((ArrayList) this.content).add(line.toString());
            return;
         case 2:
            ((ArrayList) this.content).add(line);
            return;
         default:
            return;
      }
   }
}
