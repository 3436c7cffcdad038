#!/bin/bash
# Starts Debian's samba for the SMB tests and runs: smbd on 127.0.0.1 port 1445, its configuration
# and state under target/samba, a share "logs" of target/samba/share, user smbtest, password secret.
# Nothing happens when the port already answers.
set -e
cd "$(dirname "$0")/.."
if (exec 3<>/dev/tcp/127.0.0.1/1445) 2>/dev/null; then exit 0; fi
if ! command -v smbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq samba >/dev/null
fi
D=$PWD/target/samba
mkdir -p "$D"/private "$D"/lock "$D"/state "$D"/cache "$D"/pid "$D"/ncalrpc "$D"/share
cat > "$D"/smb.conf <<CONF
[global]
  workgroup = WORKGROUP
  server role = standalone server
  smb ports = 1445
  interfaces = 127.0.0.1
  bind interfaces only = yes
  disable netbios = yes
  server min protocol = SMB2_02
  map to guest = never
  private dir = $D/private
  lock directory = $D/lock
  state directory = $D/state
  cache directory = $D/cache
  pid directory = $D/pid
  ncalrpc dir = $D/ncalrpc
  log file = $D/log.%m
  passdb backend = tdbsam:$D/private/passdb.tdb
[logs]
  path = $D/share
  read only = no
  valid users = smbtest
  force user = root
CONF
id smbtest >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin smbtest
printf 'secret\nsecret\n' | smbpasswd -c "$D"/smb.conf -s -a smbtest >/dev/null
smbd --configfile="$D"/smb.conf -D
for i in $(seq 1 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/1445) 2>/dev/null; then exit 0; fi
  sleep 0.2
done
echo "smbd did not start: see $D" >&2
exit 1
