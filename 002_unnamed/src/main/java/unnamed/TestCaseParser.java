/*
 * Turns free text written with the keywords testcase, do, check and and into one named XML
 * document per test case. parseCases splits the text on testcase, takes the words before the first
 * do as the title, and hands the rest to parseSteps. parseSteps walks that text keyword by keyword
 * and calls appendStep for each piece. The fields state, stepOpen, clauseOpen and buffer are
 * shared by these methods and reset per case, and parseCases closes whatever is still open once
 * parseSteps returns.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.descriptor.CNameAndDescriptionDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;

import java.util.Vector;

public class TestCaseParser implements IConstants, AppConstants {

    /**
     * Kind of the last do or check keyword: 0 before any, 1 after do, 2 after check. The keyword
     * and leaves it unchanged.
     */
    private short state = 0;
    private final String text;
    private boolean stepOpen = false;
    private boolean clauseOpen = false;
    private String title;
    private StringBuffer buffer;
    private Vector result;

    public TestCaseParser(String pText) {
        // The padding spaces let the whitespace-bounded split pattern match a testcase at the very
        // start or very end of the text.
        text = " " + pText + " ";
    }

    public Vector parseCases() {
        result = new Vector();
        String[] cases = text.split("( |\n|\r|\t)testcase( |\n|\r|\t)");
        if (cases.length > 0) {
            // Index 0 holds the text before the first testcase and is skipped. For example, "x
            // testcase Login do open page check title and logo" gives title "Login", a step "open
            // page" and the checks "title" and "logo".
            for (int i = 1; i < cases.length; i++) {
                state = 0;
                stepOpen = false;
                clauseOpen = false;
                String s = cases[i].trim();
                int doPos = CTextUtils.indexOfRegex(s, "( |\n|\r|\t)do( |\n|\r|\t)");
                if (doPos < 0) {
                    doPos = Integer.MAX_VALUE;
                }
                // Without a do, the whole case becomes the title and the rest is empty, so the XML
                // holds only the root tags.
                title = s.substring(0, (doPos < Integer.MAX_VALUE ? doPos : s.length()));
                s = s.substring((doPos < Integer.MAX_VALUE ? doPos : s.length()), s.length()).trim();
                buffer = new StringBuffer();
                buffer.append(StepXmlBuilder.rootStartTag());
                parseSteps(s);
                if (clauseOpen) {
                    buffer.append(StepXmlBuilder.objectEndTag());
                    buffer.append(StepXmlBuilder.checksEndTag());
                }
                if (stepOpen) {
                    buffer.append(StepXmlBuilder.stepEndTag());
                }
                buffer.append(StepXmlBuilder.rootEndTag());
                result.add( new CNameAndDescriptionDescriptor(title, buffer.toString()));
            }
        }
        return result;
    }

    // Consumes either a leading keyword or the text up to the next keyword, then recurses on the rest.
    private void parseSteps(String pText) {
        int dPos = CTextUtils.indexOfRegex(pText, "^do( |\n|\r|\t)|( |\n|\r|\t)do( |\n|\r|\t)");
        int chPos = CTextUtils.indexOfRegex(pText, "^check( |\n|\r|\t)|( |\n|\r|\t)check( |\n|\r|\t)");
        int aPos = CTextUtils.indexOfRegex(pText, "^and( |\n|\r|\t)|( |\n|\r|\t)and( |\n|\r|\t)");
        if (dPos < 0) {
            dPos = Integer.MAX_VALUE;
        }
        if (chPos < 0) {
            chPos = Integer.MAX_VALUE;
        }
        if (aPos < 0) {
            aPos = Integer.MAX_VALUE;
        }
        int start = 0;
        int end = 0;
        if (dPos == start) {
            state = 1;
            start += "do".length() + 1;
            end = Math.min(chPos, aPos) - start;
        } else if (chPos == start) {
            state = 2;
            start += "check".length() + 1;
            end = Math.min(dPos, aPos) - start;
        } else if (aPos == start) {
            // and keeps the current state, so the text after it joins the last step or the current
            // list of checks.
            start += "and".length() + 1;
            end = Math.min(dPos, chPos) - start;
        } else {
            // With no keyword at position 0, the text up to the nearest keyword belongs to the
            // current state. Text after the last keyword is appended whole.
            end = Math.min(Math.min(dPos, chPos), aPos);
            start = end;
            if (end >= Integer.MAX_VALUE) {
                appendStep(pText, 0, pText.length(), state);
                return;
            }
            appendStep(pText, 0, end, state);
        }
        String s = pText.substring(start);
        if (s.length() > 0) {
            parseSteps(s);
        }
    }

    private void appendStep(String pText, int start, int end, short pType) {
        switch (pType) {
            case 1: {
                if (clauseOpen) {
                    buffer.append(StepXmlBuilder.objectEndTag());
                    buffer.append(StepXmlBuilder.checksEndTag());
                    clauseOpen = false;
                }
                if (stepOpen) {
                    buffer.append(StepXmlBuilder.stepEndTag());
                    stepOpen = false;
                }
                buffer.append(StepXmlBuilder.stepStartTag(pText.substring(start, end).trim()));
                stepOpen = true;
                break;
            }
            case 2: {
                // A check with no step before it is put under a step named "-".
                if (!stepOpen) {
                    buffer.append(StepXmlBuilder.stepStartTag(
                            "-"));
                    stepOpen = true;
                }
                // The checks wrapper and operator open once per clause. Later checks go inside it
                // until a do or the end of the case closes it.
                if (!clauseOpen) {
                    buffer.append(StepXmlBuilder.checksStartTag());
                    buffer.append(StepXmlBuilder.operatorStartTag(new Operator((short) 0)));
                }
                buffer.append(StepXmlBuilder.checkXml(pText.substring(start, end).trim()));
                clauseOpen = true;
                break;
            }
        }
    }

}
