#!/usr/bin/env python3
"""Dev helper (not run by the build): grows the compiler's exclude lists in pom.xml (main and test
sources) until what is left compiles. --reset starts from nothing excluded."""
import re, subprocess, sys
POM = 'pom.xml'
def write(tag, ex):
    s = open(POM).read()
    body = ''.join('            <exclude>%s</exclude>\n' % e for e in sorted(ex))
    s = re.sub(r'(<%ss>\n)(.*?)(\s*<!--%s-->)' % (tag, tag.upper() + 'S'),
               lambda m: m.group(1) + body + '            <!--%s-->' % (tag.upper() + 'S'), s, flags=re.S)
    open(POM, 'w').write(s)
def read(tag):
    m = re.search(r'<%ss>(.*?)</%ss>' % (tag, tag), open(POM).read(), re.S)
    return set(re.findall(r'<exclude>(.*?)</exclude>', m.group(1)))
reset = '--reset' in sys.argv
ex = set() if reset else read('exclude')
tex = set() if reset else read('testExclude')
while True:
    write('exclude', ex)
    write('testExclude', tex)
    out = subprocess.run(['mvn', '-B', '-q', '-o', 'test-compile'], capture_output=True, text=True).stdout
    bad = set(re.findall(r'ERROR\] /\S*?/src/main/java/(\S+?\.java)', out)) - ex
    tbad = set(re.findall(r'ERROR\] /\S*?/src/test/java/(\S+?\.java)', out)) - tex
    other = [l for l in out.splitlines() if l.startswith('[ERROR] /') and '/src/main/java/' not in l and '/src/test/java/' not in l]
    if other:
        print('\n'.join(other[:20])); sys.exit(1)
    if not bad and not tbad:
        break
    print(len(bad), 'more excluded,', len(tbad), 'tests', file=sys.stderr)
    ex |= bad
    tex |= tbad
print(len(ex), 'excluded,', len(tex), 'tests excluded')
