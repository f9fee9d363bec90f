#!/usr/bin/env python3
"""Debian's aapt2 (Android 10) lacks the <macro> resource type that newer AARs use: inline each macro's
value where @macro/name is read, and drop the macro entries. Args: res folders of unpacked AARs."""
import glob, re, sys
for res in sys.argv[1:]:
    files = glob.glob(res + '/**/*.xml', recursive=True)
    macros = {}
    for f in files:
        for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[n] = v.strip()
    if not macros:
        continue
    for f in files:
        s = open(f, encoding='utf-8').read()
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
        if t != s:
            open(f, 'w', encoding='utf-8').write(t)
