/*
 * Turns plain-text test descriptions into name and XML pairs. parseTestcases splits the padded
 * source at each blank-delimited "testcase" keyword and takes the text before the first "do" as
 * the name. parseSteps splits the rest at "do", "check" and "and", one keyword per recursive call,
 * and appendStep writes step and check XML through XmlObjectCodec. The buffer, state and both
 * block flags are shared by these methods and reset for each testcase, and blocks still open after
 * the steps are closed.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.descriptor.CNameAndDescriptionDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;

import java.util.Vector;

public class TestcaseParser implements AppConstants, IConstants {
    /**
     * Kind of text being read: 0 before any keyword, 1 after do, 2 after check; "and" leaves it
     * unchanged, so its text continues the previous kind.
     */
    private short state;
    private final String source;
    private boolean hasDoBlock;
    private boolean hasCheckBlock;
    private String testcaseName;
    private StringBuffer buffer;
    private Vector descriptors;
    
    public TestcaseParser (final String testCaseDescription) {
        super();
        this.state = 0x0000;
        this.hasDoBlock = false;
        this.hasCheckBlock = false;
        this.source = " " + testCaseDescription + " "; // need a blank at the beginning and end
    }
    
    public Vector parseTestcases () {
        this.descriptors = new Vector();
        // The keyword needs whitespace on both sides, and element 0, the text before the first
        // testcase, is never parsed. Example: " testcase Login do open page " splits into "" and
        // "Login do open page ".
        final String[] testCases = this.source.split("( |\n|\r|\t)testcase( |\n|\r|\t)");
        if (testCases.length > 0) {
            int testCaseIndex;
            for (testCaseIndex = 1; testCaseIndex < testCases.length; testCaseIndex++) {
                this.state = 0x0000;
                this.hasDoBlock = false;
                this.hasCheckBlock = false;
                final String testCase = testCases[testCaseIndex].trim();
                int indexOfDo = CTextUtils.indexOfRegex(testCase, "( |\n|\r|\t)do( |\n|\r|\t)");
                if (indexOfDo < 0) {
                    // Without a do, the whole testcase becomes the name and the steps are empty,
                    // giving a root element with no steps.
                    indexOfDo = Integer.MAX_VALUE;
                }
                this.testcaseName = testCase.substring(0, (indexOfDo < Integer.MAX_VALUE) ? indexOfDo : testCase.length());
                final String testSteps = testCase
                        .substring((indexOfDo < Integer.MAX_VALUE) ? indexOfDo : testCase.length(), testCase.length()).trim(); // the rest of the testcase
                this.buffer = new StringBuffer();
                this.buffer.append(XmlObjectCodec.rootOpenTag());
                this.parseSteps(testSteps);
                // Open blocks are closed innermost first: operator and checks before the step.
                if (this.hasCheckBlock) {
                    this.buffer.append(XmlObjectCodec.operatorCloseTag());
                    this.buffer.append(XmlObjectCodec.checksCloseTag());
                }
                if (this.hasDoBlock) {
                    this.buffer.append(XmlObjectCodec.stepCloseTag());
                }
                this.buffer.append(XmlObjectCodec.closeObjectTag());
                this.descriptors.add(new CNameAndDescriptionDescriptor(this.testcaseName, this.buffer.toString()));
            }
        }
        return this.descriptors;
    }
    
    private void parseSteps (final String testSteps) {
        // The ^ alternative catches a keyword at the very start, where no blank precedes it.
        int indexOfDo = CTextUtils.indexOfRegex(testSteps, "^do( |\n|\r|\t)|( |\n|\r|\t)do( |\n|\r|\t)");
        int indexOfCheck = CTextUtils.indexOfRegex(testSteps, "^check( |\n|\r|\t)|( |\n|\r|\t)check( |\n|\r|\t)");
        int indexOfAnd = CTextUtils.indexOfRegex(testSteps, "^and( |\n|\r|\t)|( |\n|\r|\t)and( |\n|\r|\t)");
        if (indexOfDo < 0) {
            indexOfDo = Integer.MAX_VALUE;
        }
        if (indexOfCheck < 0) {
            indexOfCheck = Integer.MAX_VALUE;
        }
        if (indexOfAnd < 0) {
            indexOfAnd = Integer.MAX_VALUE;
        }
        int startNext = 0;
        final int startThis;
        // A keyword at position 0 sets the state and is skipped with one more character; any blank
        // left over is removed later by trim.
        if (indexOfDo == 0) {
            this.state = 1;
            startNext = "do".length() + 1;
            startThis = Math.min(indexOfCheck, indexOfAnd) - startNext;
        } else if (indexOfCheck == 0) {
            this.state = 2;
            startNext = "check".length() + 1;
            startThis = Math.min(indexOfDo, indexOfAnd) - startNext;
        } else if (indexOfAnd == 0) {
            startNext = "and".length() + 1;
            startThis = Math.min(indexOfDo, indexOfCheck) - startNext;
        } else {
            startNext = Math.min(Math.min(indexOfDo, indexOfCheck), indexOfAnd);
            if (startNext >= Integer.MAX_VALUE) {
                this.appendStep(testSteps, 0, testSteps.length(), this.state);
                return;
            }
            this.appendStep(testSteps, 0, startNext, this.state);
        }
        final String restOfSteps = testSteps.substring(startNext);
        // An empty remainder, as after a trailing keyword, ends the recursion.
        if (restOfSteps.length() > 0) {
            this.parseSteps(restOfSteps);
        }
    }
    
    private void appendStep (final String testSteps, final int start, final int end, final short stepType) {
        
        switch (stepType) {
            case 0x0002: // it's a check
                // open a step first if none is open
                if (!this.hasDoBlock) {
                    this.buffer.append(XmlObjectCodec.stepOpenTag("-"));
                    this.hasDoBlock = true;
                }
                // The checks block and operator open once per block; later checks join it until a
                // do closes it.
                if (!this.hasCheckBlock) {
                    this.buffer.append(XmlObjectCodec.checksOpenTag());
                    this.buffer.append(XmlObjectCodec.operatorOpenTag(new Operator((short) 0)));
                }
                this.buffer.append(XmlObjectCodec.checkXml(testSteps.substring(start, end).trim()));
                this.hasCheckBlock = true;
                break;
            case 0x0001: // it's a do
                // close any open check block
                if (this.hasCheckBlock) {
                    this.buffer.append(XmlObjectCodec.operatorCloseTag());
                    this.buffer.append(XmlObjectCodec.checksCloseTag());
                    this.hasCheckBlock = false;
                }
                // close any open step block
                if (this.hasDoBlock) {
                    this.buffer.append(XmlObjectCodec.stepCloseTag());
                    this.hasDoBlock = false;
                }
                // The trimmed text becomes the new step's name.
                this.buffer.append(XmlObjectCodec.stepOpenTag(testSteps.substring(start, end).trim()));
                this.hasDoBlock = true;
                break;
            // Text read while state is still 0 is dropped.
            case 0x0000:
            default:
                // do nothing
                break;
        }
    }
}
