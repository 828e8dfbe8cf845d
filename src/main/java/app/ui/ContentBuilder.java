package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import app.blocks.BlockParserBase;
import app.check.Intrinsics.Checks;
import collections.ListChunker;
import app.nodes.BlockNode;
import app.nodes.CodeBlockNode;
import app.nodes.HeadingNode;
import app.nodes.PlainBlockNode;
import app.nodes.TextNode;
import app.parsing.BlockContinuation;
import app.parsing.InlineParser;
import app.parsing.ParserState;
import text.TextUtil;

public final class ContentBuilder extends BlockParserBase {
   public final int kind;
   public final BlockNode sink;
   public final Serializable content;

   public ContentBuilder(int kind) {
      this.kind = kind;
      switch (kind) {
         case 2:
            this.sink = new CodeBlockNode();
            this.content = new ArrayList<>();
            return;
         default:
            this.sink = new PlainBlockNode();
            this.content = new ArrayList<>();
            return;
      }
   }

   public ContentBuilder(int level, String text) {
      this.kind = 1;
      this.sink = new HeadingNode();
      ((HeadingNode) this.sink).level = level;
      this.content = text;
   }

   @Override
   public final BlockContinuation tryContinue(ParserState state) {
      switch (this.kind) {
         case 0:
            return !state.blank && state.indent < 4 ? null : BlockContinuation.atIndex(state.index);
         case 1:
            return null;
         default:
            if (state.indent >= 4) {
               return new BlockContinuation(-1, state.column + 4, false);
            } else {
               return state.blank ? BlockContinuation.atIndex(state.nextNonSpaceIndex) : null;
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
            ((CodeBlockNode) this.sink).literal = builder.toString();
            return;
         }
         default:
            return;
      }
   }

   @Override
   public final BlockNode getBlock() {
      switch (this.kind) {
         case 0:
            return (PlainBlockNode) this.sink;
         case 1:
            return (HeadingNode) this.sink;
         default:
            return (CodeBlockNode) this.sink;
      }
   }

   @Override
   public void parseInlines(InlineParser parser) {
      Serializable content = this.content;
      BlockNode sink = this.sink;
      switch (this.kind) {
         case 0: {
            TextNode text = new TextNode(TextUtil.trimEnd(ListChunker.joinToString((ArrayList) content, "\n", null, 62), '\n'));
            ((PlainBlockNode) sink).appendChild(text);
            return;
         }
         case 1: {
            HeadingNode heading = (HeadingNode) sink;
            parser.parse((String) content, heading);
            return;
         }
         default:
            return;
      }
   }

   @Override
   public void addLine(CharSequence line) {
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
