#!/bin/sh
cd "$(dirname "$0")" && exec mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
