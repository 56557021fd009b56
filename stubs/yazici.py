#!/usr/bin/env python3
# Network printer stand-in for runs by hand: listens on 127.0.0.1:9100, a receipt printer's raw
# printing port, and writes each bill it receives to the terminal, ESC/POS commands left out and
# the text read in code page PC857. Stop it with Ctrl+C.
import re
import socket

with socket.create_server(("127.0.0.1", 9100)) as sunucu:
    while True:
        baglanti, _ = sunucu.accept()
        with baglanti:
            veri = b"".join(iter(lambda: baglanti.recv(4096), b""))
        print(re.sub(rb"\x1b@|\x1b[tEd].|\x1dV.", b"", veri, flags=re.S).decode("cp857"), flush=True)
