#!/bin/bash
# Installs the Debian packages the build needs (aapt2, Android's framework resources, unzip), if missing.
set -euo pipefail
if ! command -v aapt2 >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
  $SUDO apt-get update
  $SUDO apt-get install -y aapt android-framework-res unzip
fi
