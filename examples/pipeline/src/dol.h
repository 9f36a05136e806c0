#ifndef DOL_H
#define DOL_H

typedef struct _DOLProcess {
  void *local;
} DOLProcess;

int DOL_read(void *port, void *buf, int len, DOLProcess *p);
int DOL_write(void *port, void *buf, int len, DOLProcess *p);

#endif
