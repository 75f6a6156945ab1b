#!/bin/bash
# Stand-in for the soapUI command-line test runner (bin/testrunner.sh of a soapUI install).
# It runs the selected test suite / test case of a soapUI project file: see testrunner.py.
exec python3 "$(dirname "$0")/testrunner.py" "$@"
