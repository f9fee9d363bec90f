#!/usr/bin/env python3
"""Fails the build when an id pinned in public.xml comes out of aapt2 at another value (R.txt)."""
import re, sys
pub, rtxt = sys.argv[1], sys.argv[2]
want = {(t, n.replace('.', '_')): int(i, 16) for t, n, i in
        re.findall(r'<public type="(\w+)" name="([^"]+)" id="(0x[0-9a-fA-F]+)"', open(pub).read())}
got = {}
for line in open(rtxt):
    p = line.split()
    if len(p) == 4 and p[0] == 'int':
        got[(p[1], p[2])] = int(p[3], 16)
bad = [f"{t}/{n}: want {w:#x}, got {got.get((t, n), 0):#x}" for (t, n), w in want.items() if got.get((t, n)) != w]
if bad:
    sys.exit("pinned ids moved:\n" + "\n".join(bad))
