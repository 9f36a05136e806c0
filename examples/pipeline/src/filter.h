#ifndef FILTER_H
#define FILTER_H

#include "dol.h"

#define PORT_IN "in"
#define PORT_OUT "out"

typedef struct _filter_state {
  int sum;
} filter_state;

void filter_init(DOLProcess *p);
void filter_fire(DOLProcess *p);

#endif
