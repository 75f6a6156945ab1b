# Stand-in for the soapUI command-line test runner, called by testrunner.sh.
# Usage: testrunner.sh [-r] [-j] [-f<folder>] [-s<suite>] [-c<case>] [-e<endpoint>] [-F..] [-R..] <project.xml>
# Runs each HTTP request step of the chosen test cases of the project: fetches the endpoint
# (http:, file:, ...; -e replaces the endpoint), checks its "Simple Contains" / "Simple NotContains"
# assertions, prints the runner summary, writes a JUnit report (-j) into the -f folder and exits
# 1 when a test case failed.
import os, sys, time, urllib.request, xml.etree.ElementTree as ET

NS = '{http://eviware.com/soapui/config}'
opts, flags, project = {}, set(), None
args = sys.argv[1:]
i = 0
while i < len(args):
    a = args[i]
    if a[:2] in ('-s', '-c', '-e', '-f', '-F', '-R'):
        if len(a) > 2:
            opts[a[1]] = a[2:]
        elif i + 1 < len(args):
            i += 1
            opts[a[1]] = args[i]
    elif a.startswith('-'):
        flags.add(a[1:])
    else:
        project = a
    i += 1
if not project or not os.path.isfile(project):
    print('project file not found: %s' % project)
    sys.exit(1)

start = time.time()
root = ET.parse(project).getroot()
suites = [s for s in root.iter(NS + 'testSuite') if opts.get('s', s.get('name')) == s.get('name')]
nb_cases = nb_steps = nb_asserts = nb_failed_asserts = 0
failed_cases, results = [], []
for suite in suites:
    for case in suite.iter(NS + 'testCase'):
        if opts.get('c', case.get('name')) != case.get('name'):
            continue
        nb_cases += 1
        case_failed = False
        for step in case.iter(NS + 'testStep'):
            nb_steps += 1
            endpoint = opts.get('e') or (step.findtext('.//' + NS + 'endpoint') or '').strip()
            try:
                body = urllib.request.urlopen(endpoint, timeout=30).read().decode('utf-8', 'replace')
                error = None
            except Exception as e:
                body, error = '', str(e)
                case_failed = True
                print('[%s] request failed: %s' % (step.get('name'), error))
            for assertion in step.iter(NS + 'assertion'):
                token = assertion.findtext('.//token') or ''
                kind = assertion.get('type')
                nb_asserts += 1
                ok = error is None and ((token in body) if kind == 'Simple Contains' else
                                        (token not in body) if kind == 'Simple NotContains' else True)
                if not ok:
                    nb_failed_asserts += 1
                    case_failed = True
                    print('[%s] assertion %s "%s" failed' % (step.get('name'), kind, token))
            results.append((suite.get('name'), case.get('name'), step.get('name'), case_failed))
        if case_failed:
            failed_cases.append(case.get('name'))

elapsed = int((time.time() - start) * 1000)
print('TestCaseRunner Summary')
print('-----------------------------')
print('Time Taken: %dms' % elapsed)
print('Total TestSuites: %d' % len(suites))
print('Total TestCases: %d (%d failed)' % (nb_cases, len(failed_cases)))
print('Total TestSteps: %d' % nb_steps)
print('Total Request Assertions: %d' % nb_asserts)
print('Total Failed Assertions: %d' % nb_failed_asserts)
print('Total Exported Results: %d' % len(results))

if 'j' in flags:
    folder = opts.get('f', '.')
    os.makedirs(folder, exist_ok=True)
    ts = ET.Element('testsuite', name=opts.get('s', ''), tests=str(nb_cases), failures=str(len(failed_cases)),
                    time='%.3f' % (elapsed / 1000.0))
    for name in sorted({r[1] for r in results}):
        tc = ET.SubElement(ts, 'testcase', name=name)
        if name in failed_cases:
            ET.SubElement(tc, 'failure', message='failed assertions')
    ET.ElementTree(ts).write(os.path.join(folder, 'report.xml'), encoding='utf-8', xml_declaration=True)
sys.exit(1 if failed_cases or nb_cases == 0 else 0)
