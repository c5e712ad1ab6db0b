#!/usr/bin/env python3
"""Recompute the pom's LEFT-OUT list: compile, exclude every first-commit file with an error, repeat.
usage: leftout.py [--fresh] [--build DIR] [--pom FILE] [--try PATH...]
--fresh: start from an empty list, else from the pom's list; --try: take these files (or folders ending in /)
out of the list first, to bring them in; --pom: work on a private copy of pom.xml in the project folder
(created from pom.xml), so parallel builds don't touch the real one. Prints which tried files stay out."""
import re, subprocess, sys, os
ROOT='/work/main'
args=sys.argv[1:]
build='/tmp/leftout-build'
if '--build' in args: build=args[args.index('--build')+1]
POM=f'{ROOT}/pom.xml'
if '--pom' in args:
    POM=os.path.join(ROOT,os.path.basename(args[args.index('--pom')+1]))
    if not os.path.exists(POM): open(POM,'w').write(open(f'{ROOT}/pom.xml').read())
pom=open(POM).read()
m=re.search(r'( *)<!--LEFT-OUT-BEGIN-->\n(.*?)\1<!--LEFT-OUT-END-->', pom, re.S)
ind=m.group(1)
tried=[]
cur=set(re.findall(r'<exclude>([^<]+)</exclude>', m.group(2)))
if '--fresh' in args: cur=set()
if '--try' in args:
    for f in args[args.index('--try')+1:]:
        if f.startswith('--'): break
        f=f.replace('src/main/java/','')
        tried+=[c for c in cur if (c==f or (f.endswith('/') and c.startswith(f)))]
        cur={c for c in cur if not (c==f or (f.endswith('/') and c.startswith(f)))}
def group(p):
    if p.startswith('ru/valvonex/processor/'): return 'tables'
    if re.match(r'ru/valvonex/(download|sdk/download|sdk/Default|sdk/Download|exodownloader)', p): return 'downloads'
    if re.match(r'ru/valvonex/(player|adv|sdk)/', p): return 'player'
    if re.match(r'ru/valvonex/(mapping|models|model|modelutils)/', p): return 'mapping'
    if p.startswith('ru/') or p.startswith('org/'): return 'requests'
    return 'app'
def write(s):
    groups={}
    for f in sorted(s): groups.setdefault(group(f),[]).append(f)
    names={'mapping':'SDK mapping core and models','tables':'SDK field tables (ObjectMaps)','requests':'SDK requests, constants, utilities, storage, auth','player':'SDK player, public API, ads','downloads':'SDK downloads and offline catalogue','app':'app files waiting on resources, missing app classes, stubs/ libraries and ExoPlayer mends'}
    out=''
    for g in ['app','mapping','tables','requests','player','downloads']:
        if g not in groups: continue
        out+=f'{ind}<!-- {names[g]} -->\n'+''.join(f'{ind}<exclude>{f}</exclude>\n' for f in groups[g])
    p=open(POM).read()
    p=re.sub(r'( *)<!--LEFT-OUT-BEGIN-->\n.*?\1<!--LEFT-OUT-END-->', lambda mm: f'{ind}<!--LEFT-OUT-BEGIN-->\n{out}{ind}<!--LEFT-OUT-END-->', p, flags=re.S)
    open(POM,'w').write(p)
keep=set()
if '--keep-out' in args:
    for f in args[args.index('--keep-out')+1:]:
        if f.startswith('--'): break
        keep.add(f.replace('src/main/java/',''))
cur|=keep
it=0
while True:
    it+=1
    write(cur)
    subprocess.run(['rm','-rf',f'{build}/src',f'{build}/classes/ua',f'{build}/classes/ru'])
    r=subprocess.run(['mvn','-B','-q','-o','-f',POM,f'-DbuildDir={build}','compile'],cwd=ROOT,capture_output=True,text=True)
    log=r.stdout+r.stderr
    open(f'{build}.log','w').write(log)
    if it==1: open(f'{build}.first.log','w').write(log)
    open(f'{build}.iter{it}.log','w').write(log)
    if r.returncode==0:
        print(f'iteration {it}: compiles; {len(cur)} left out')
        if tried: print('tried, still out:', sorted(set(tried)&cur) or 'none', '\nbrought in:', len(set(tried)-cur))
        break
    bad=set(re.findall(re.escape(build)+r'/src/([^:\s\[]+\.(?:kt|java))', log))
    other=set(re.findall(r'\[ERROR\] (/\S+\.(?:kt|java))', log))-{f'{build}/src/{b}' for b in bad}
    if not bad:
        print('errors outside first-commit files (see log):', sorted(other)[:20]); print(log[-3000:]); sys.exit(1)
    cur|=bad
    print(f'iteration {it}: +{len(bad)} files, {len(cur)} left out', flush=True)
