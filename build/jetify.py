#!/usr/bin/env python3
"""Some served AARs (SmartRefreshLayout 2.1.0) are still built against the old support library, which Gradle's
Jetifier would map onto AndroidX at build time. Does the same for a jar, in place: rewrites the names in each
class file's constant pool. Args: jar files."""
import struct, sys, zipfile, io

MAP = [(b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
       (b'android/support/v4/widget/NestedScrollView', b'androidx/core/widget/NestedScrollView'),
       (b'android/support/v4/app/', b'androidx/fragment/app/'),
       (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
       (b'android/support/design/widget/AppBarLayout', b'com/google/android/material/appbar/AppBarLayout'),
       (b'android/support/design/widget/CoordinatorLayout', b'androidx/coordinatorlayout/widget/CoordinatorLayout'),
       (b'android/support/v4/view/', b'androidx/core/view/'), (b'android/support/v4/content/', b'androidx/core/content/'),
       (b'android/support/annotation/', b'androidx/annotation/')]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    out = bytearray(data[:10]); n = struct.unpack('>H', data[8:10])[0]; i = 10; k = 1; changed = False
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack('>H', data[i + 1:i + 3])[0]; s = data[i + 3:i + 3 + ln]; t = s
            for a, b in MAP:
                t = t.replace(a, b)
            changed |= t != s
            out += bytes([1]) + struct.pack('>H', len(t)) + t; i += 3 + ln
        else:
            sz = SIZES[tag]; out += data[i:i + 1 + sz]; i += 1 + sz
            if tag in (5, 6):
                k += 1
        k += 1
    return bytes(out + data[i:]) if changed else data


for jar in sys.argv[1:]:
    src = zipfile.ZipFile(jar); buf = io.BytesIO(); dst = zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED)
    for e in src.infolist():
        d = src.read(e)
        dst.writestr(e, rewrite(d) if e.filename.endswith('.class') and b'android/support/' in d else d)
    dst.close(); src.close(); open(jar, 'wb').write(buf.getvalue())
