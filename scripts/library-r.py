"""Writes each library's R class from its R.txt with the values the app's R.txt gives them."""
import os
import re
import sys


def read(path):
    rows = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                rows[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return rows


def main():
    app, gen, libs = read(sys.argv[1]), sys.argv[2], sys.argv[3:]
    for lib in libs:
        manifest = open(os.path.join(lib, "AndroidManifest.xml")).read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        types = {}
        for (rtype, name) in read(os.path.join(lib, "R.txt")):
            if (rtype, name) in app:
                types.setdefault(rtype, []).append((name,) + app[(rtype, name)])
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as out:
            out.write("package %s;\n\npublic final class R {\n" % package)
            for rtype, fields in sorted(types.items()):
                out.write("  public static final class %s {\n" % rtype)
                for name, jtype, value in sorted(fields):
                    out.write("    public static %s %s = %s;\n" % (jtype, name, value))
                out.write("  }\n")
            out.write("}\n")


main()
