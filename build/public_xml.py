#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that res/ (and the example's res/) defines, pinned to the id
that the committed na/R.java or en/R.java gives it, so that the resource table and those R classes agree."""
import os, re, sys

base = sys.argv[1]
ids = {}
for rel in ('na/R.java', 'en/R.java'):
    kind = None
    for line in open(os.path.join(base, 'src/main/java/com/solrotra/sdk/oversea', rel), encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'public static (?:final )?int (\w+) = (\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
value_tags = {'string', 'color', 'dimen', 'style', 'integer', 'attr', 'bool', 'array', 'string-array', 'drawable'}
for res in (os.path.join(base, 'src/main/res'), os.path.join(base, 'example/res')):
    if not os.path.isdir(res):
        continue
    for folder in os.listdir(res):
        kind = folder.split('-')[0]
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if kind == 'values':
                if f == 'public.xml':
                    continue
                text = open(path, encoding='utf-8').read()
                for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
                    if tag in value_tags:
                        defined.add((tag, name))
                for name in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text):
                    defined.add(('id', name))
                for name in re.findall(r'<item\s+name="([^"]+)"\s+type="id"', text):
                    defined.add(('id', name))
                for name in re.findall(r'<declare-styleable[^>]*>(.*?)</declare-styleable>', text, re.S):
                    for attr in re.findall(r'<attr\s+name="(\w+)"', name):
                        defined.add(('attr', attr))
            else:
                defined.add((kind, f.split('.')[0]))
                if f.endswith('.xml'):
                    for name in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                        defined.add(('id', name))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by build/public_xml.py from na/R.java and en/R.java: do not edit. -->', '<resources>']
for kind, name in sorted(defined):
    if (kind, name) in ids:
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, ids[(kind, name)]))
lines.append('</resources>')
os.makedirs(os.path.join(base, 'src/main/res/values'), exist_ok=True)
out = os.path.join(base, 'src/main/res/values/public.xml')
text = '\n'.join(lines) + '\n'
if not os.path.exists(out) or open(out, encoding='utf-8').read() != text:
    open(out, 'w', encoding='utf-8').write(text)
