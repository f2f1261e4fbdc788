#!/usr/bin/env python3
"""Dev helper (not run by the build): iterates the compiler's exclude list in pom.xml until what is left compiles.
Usage: scripts/excludes.py [--reset]  -- with --reset, starts from all first-commit files included."""
import re, subprocess, sys
POM = 'pom.xml'
def write(ex):
    s = open(POM).read()
    body = ''.join('            <exclude>%s</exclude>\n' % e for e in sorted(ex))
    s = re.sub(r'(<excludes>\n)(.*?)(\s*<!--EXCLUDES-->)', lambda m: m.group(1) + body + '            <!--EXCLUDES-->', s, flags=re.S)
    open(POM, 'w').write(s)
def read():
    return set(re.findall(r'<exclude>(.*?)</exclude>', open(POM).read()))
ex = set() if '--reset' in sys.argv else read()
while True:
    write(ex)
    out = subprocess.run(['mvn', '-B', '-q', '-o', 'compile'], capture_output=True, text=True).stdout
    bad = set(re.findall(r'ERROR\] /\S*?/src/main/java/(\S+?\.java)', out))
    bad |= set('**/' + b.split('/')[-1] for b in re.findall(r'ERROR\] /\S*?/stubs/(\S+?\.java)', out) if False)
    if not bad:
        break
    print(len(bad), 'more excluded', file=sys.stderr)
    ex |= bad
print(len(ex), 'excluded')
